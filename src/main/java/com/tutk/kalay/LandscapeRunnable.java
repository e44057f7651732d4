/*
 * Switches the playback activity to landscape when it runs.
 */
package com.tutk.kalay;

import android.content.pm.ActivityInfo;

class LandscapeRunnable implements Runnable {
    final PlaybackClickListener clickListener;

    LandscapeRunnable(PlaybackClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        // The orientation is set only when it differs, so repeated runs don't request it again.
        if (clickListener.activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            clickListener.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
