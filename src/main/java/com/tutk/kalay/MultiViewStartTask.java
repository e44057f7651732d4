/*
 * Shows the camera channel of the activity held by the stop runnable, then attaches the monitor
 * matching runSoftDecode.
 */
package com.tutk.kalay;

class MultiViewStartTask implements Runnable {
	
	final PlaybackStopRunnable stopRunnable; 
	
	MultiViewStartTask(PlaybackStopRunnable runnable) {
		this.stopRunnable = runnable;
	}

	@Override
	public void run() {
		stopRunnable.activity.camera.TK_startShow(stopRunnable.activity.cameraChannel, true, NewMultiViewActivity.runSoftDecode, false);
		stopRunnable.activity.attachMonitor(NewMultiViewActivity.runSoftDecode);
	}
}
