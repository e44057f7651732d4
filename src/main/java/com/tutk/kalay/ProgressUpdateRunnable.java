package com.tutk.kalay;

class ProgressUpdateRunnable implements Runnable {
    final PlaybackRdtListener ref;
    final int progress;

    ProgressUpdateRunnable(PlaybackRdtListener ref, int progress) {
        this.ref = ref;
        this.progress = progress;
    }

    @Override
    public void run() {
        // Applies the progress value captured when this runnable was created.
        this.ref.playback.progressBar.setProgress(this.progress);
    }
}
