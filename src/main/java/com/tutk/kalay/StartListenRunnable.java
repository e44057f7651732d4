package com.tutk.kalay;

import android.view.View;

/**
 * Runs 5 s after startListening when no listen result came: the request is dropped and the sound
 * button can be used again.
 */
class StartListenRunnable implements Runnable {
    final LiveViewActivity activity;

    StartListenRunnable(LiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.listenPending = false;
        activity.recordingProgress.setVisibility(View.GONE);
        activity.soundButton.setEnabled(true);
    }
}
