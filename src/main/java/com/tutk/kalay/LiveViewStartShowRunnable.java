package com.tutk.kalay;

/**
 * Starts the stream on cameraChannel, then monitoring, both with the same softwareDecode flag.
 */
class LiveViewStartShowRunnable implements Runnable {
    final LiveViewStopShowRunnable holder;

    LiveViewStartShowRunnable(LiveViewStopShowRunnable holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.activity.myCamera.startShow(holder.activity.cameraChannel, true, NewMultiViewActivity.softwareDecode, false);
        holder.activity.startMonitor(NewMultiViewActivity.softwareDecode);
    }
}
