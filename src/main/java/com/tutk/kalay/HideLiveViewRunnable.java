/*
 * Holds a LiveViewActivity reference so that hiding its progressBar can be posted to run later on
 * the thread that owns the view.
 */
package com.tutk.kalay;

import android.view.View;

/**
 * Hides the live-view progress bar.
 */
class HideLiveViewRunnable implements Runnable {
    final LiveViewActivity activity;

    HideLiveViewRunnable(LiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressBar.setVisibility(View.GONE);
    }
}
