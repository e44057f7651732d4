package com.tutk.kalay;

/**
 * Posted 1500 ms after message 1 to hide the wait layout.
 */
class HideViewRunnable2 implements Runnable {
    final SdCardFormatHandler activity;

    HideViewRunnable2(SdCardFormatHandler activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 8 is View.GONE.
        activity.activity.waitLayout.setVisibility(8);
    }
}
