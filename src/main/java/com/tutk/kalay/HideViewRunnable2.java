package com.tutk.kalay;

import android.view.View;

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
        activity.activity.waitLayout.setVisibility(View.GONE);
    }
}
