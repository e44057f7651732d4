package com.tutk.kalay;

/**
 * Applies the size scaleMonitor wrote into the monitor's layout params.
 */
class ScaleMonitorRunnable implements Runnable {
    final LiveViewActivity activity;

    ScaleMonitorRunnable(LiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.monitorView.setLayoutParams(activity.monitorView.getLayoutParams());
    }
}
