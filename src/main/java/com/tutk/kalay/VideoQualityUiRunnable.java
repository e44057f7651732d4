package com.tutk.kalay;

/**
 * Closes the quality panel once a quality was chosen.
 */
class VideoQualityUiRunnable implements Runnable {
    final LiveViewActivity activity;

    VideoQualityUiRunnable(LiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateQvgaLayout();
    }
}
