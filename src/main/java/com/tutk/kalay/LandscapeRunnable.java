package com.tutk.kalay;

import android.content.pm.ActivityInfo;

class LandscapeRunnable implements Runnable {
    final PlaybackClickListener holder;

    LandscapeRunnable(PlaybackClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // Requested only when not already landscape, so no redundant orientation change is
        // triggered.
        if (holder.activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            holder.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
