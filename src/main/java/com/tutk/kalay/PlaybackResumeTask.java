/*
 * Runnable that sets autoPlay back to true, so PlaybackHandler stops pinning the bar to
 * seekTarget.
 */
package com.tutk.kalay;

class PlaybackResumeTask implements Runnable {
    final PlaybackActivity activity;

    PlaybackResumeTask(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.autoPlay = true;
    }
}
