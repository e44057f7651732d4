/*
 * When run, locks the live view activity to portrait that still follows the sensor between normal
 * and upside-down portrait.
 */
package com.tutk.kalay;

import android.content.pm.ActivityInfo;

final class OrientationRunnable implements Runnable {

    final LiveViewActivity activity;

    OrientationRunnable(LiveViewActivity liveviewactivity) {
        super();
        activity = liveviewactivity;
    }

    public void run() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
}
