package com.tutk.kalay;

/**
 * 8 is View.GONE; hides the live-view progress bar.
 */
class HideLiveViewRunnable implements Runnable {
    final LiveViewActivity activity;

    HideLiveViewRunnable(LiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressBar.setVisibility(8);
    }
}
