package com.tutk.kalay;

class LandscapeOrientationTask implements Runnable {

    final PlaybackActivity activity;

    LandscapeOrientationTask(PlaybackActivity playbackActivity) {
        activity = playbackActivity;
    }

    /**
     * Runs as a posted task and applies requested orientation 7 to the playback screen.
     */
    public void run() {
        activity.setRequestedOrientation(7);
    }
}
