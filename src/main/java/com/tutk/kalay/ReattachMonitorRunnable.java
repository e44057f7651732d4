package com.tutk.kalay;

/**
 * Attaches the monitor of the current decode mode again after a quality change.
 */
class ReattachMonitorRunnable implements Runnable {
    final LiveViewActivity activity;

    ReattachMonitorRunnable(LiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (NewMultiViewActivity.runSoftDecode) {
            activity.softMonitor.attachCamera(activity.myCamera, activity.cameraChannel);
        } else {
            activity.hardMonitor.attachCamera(activity.myCamera, activity.cameraChannel);
        }
    }
}
