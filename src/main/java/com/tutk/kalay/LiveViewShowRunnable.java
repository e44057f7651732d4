package com.tutk.kalay;

/**
 * When run, starts monitoring with the shared soft decode setting.
 */
class LiveViewShowRunnable implements Runnable {
    final LiveViewActivity activity;

    LiveViewShowRunnable(LiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startMonitor(NewMultiViewActivity.runSoftDecode);
    }
}
