/*
 * Holds one progress value captured at construction and writes it to the playback's progress bar;
 * must run on the UI thread.
 */
package com.tutk.kalay;

class ProgressUpdateRunnable implements Runnable {
    final PlaybackRdtListener rdtListener;
    final int progress;

    ProgressUpdateRunnable(PlaybackRdtListener rdtListener, int progress) {
        this.rdtListener = rdtListener;
        this.progress = progress;
    }

    @Override
    public void run() {
        this.rdtListener.playback.progressBar.setProgress(this.progress);
    }
}
