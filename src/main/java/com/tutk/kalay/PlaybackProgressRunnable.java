package com.tutk.kalay;

/**
 * Moves the seek bar with the local video while it plays, every half second.
 */
class PlaybackProgressRunnable implements Runnable {
    final PlaybackActivity activity;

    PlaybackProgressRunnable(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.seekProgress.setProgress(activity.videoView.getCurrentPosition());
        if (activity.playing) {
            activity.messageHandler.postDelayed(this, 500);
        }
    }
}
