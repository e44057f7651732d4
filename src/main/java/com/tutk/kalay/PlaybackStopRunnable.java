/*
 * When a camera is present, stops the playback channel's stream and, one second later on
 * messageHandler, runs a MultiViewStartTask built from this runnable.
 */
package com.tutk.kalay;

class PlaybackStopRunnable implements Runnable {
    final PlaybackActivity activity;

    PlaybackStopRunnable(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.camera != null) {
            activity.camera.TK_stopShow(activity.playbackChannel);
            activity.messageHandler.postDelayed(new MultiViewStartTask(this), 1000L);
        }
    }
}
