/*
 * Shows the live view of LiveViewActivity's camera channel on one of its two monitors. The
 * activity's myCamera and the matching monitor must be set before this runs.
 */
package com.tutk.kalay;

import android.graphics.Color;

/**
 * Starts showing cameraChannel, then attaches the soft monitor when
 * NewMultiViewActivity.runSoftDecode is true, otherwise the hard one.
 */
class LiveViewStartTask implements Runnable {
	
	final LiveViewActivity activity;
	
	LiveViewStartTask(LiveViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		if (NewMultiViewActivity.runSoftDecode) {
			// Both branches pass the same runSoftDecode flag to startShow, so the decoding mode
			// always matches the monitor attached.
			activity.myCamera.startShow(activity.cameraChannel, true, NewMultiViewActivity.runSoftDecode, false);
			
			// Only the soft monitor gets a white background.
			activity.softMonitor.setMonitorBackgroundColor(Color.WHITE);
			activity.softMonitor.attachCamera(activity.myCamera, activity.cameraChannel);
			activity.softMonitor.SetOnMonitorClickListener(activity);
		}
		else {
			activity.myCamera.startShow(activity.cameraChannel, true, NewMultiViewActivity.runSoftDecode, false);
			activity.hardMonitor.attachCamera(activity.myCamera, activity.cameraChannel);
			activity.hardMonitor.SetOnMonitorClickListener(activity);
		}
	}
}
