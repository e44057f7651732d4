package com.tutk.kalay;

/**
 * Starts the stream on cameraChannel, then monitoring, both with the same runSoftDecode flag.
 */
class LiveViewStartShowRunnable implements Runnable {
    final LiveViewStopShowRunnable stopTask;

    LiveViewStartShowRunnable(LiveViewStopShowRunnable stopTask) {
        this.stopTask = stopTask;
    }

    @Override
    public void run() {
        stopTask.activity.myCamera.startShow(stopTask.activity.cameraChannel, true, NewMultiViewActivity.runSoftDecode, false);
        stopTask.activity.startMonitor(NewMultiViewActivity.runSoftDecode);
    }
}
