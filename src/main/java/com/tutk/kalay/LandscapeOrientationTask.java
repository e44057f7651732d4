package com.tutk.kalay;

import android.content.pm.ActivityInfo;

class LandscapeOrientationTask implements Runnable {

    final PlaybackActivity activity;

    LandscapeOrientationTask(PlaybackActivity playbackActivity) {
        activity = playbackActivity;
    }

    /**
     * Runs as a posted task and applies the sensor portrait orientation to the playback screen.
     */
    public void run() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
}
