package com.tutk.kalay;

/**
 * Starts the stream on cameraChannel, then monitoring, both with the same unavailable (soft decode) flag.
 */
class LiveViewStartShowRunnable implements Runnable {
    final LiveViewStopShowRunnable holder;

    LiveViewStartShowRunnable(LiveViewStopShowRunnable holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.activity.myCamera.startShow(holder.activity.cameraChannel, true, NewMultiViewActivity.unavailable, false);
        holder.activity.startMonitor(NewMultiViewActivity.unavailable);
    }
}
