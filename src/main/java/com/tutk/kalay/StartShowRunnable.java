package com.tutk.kalay;

import android.graphics.Color;

class StartShowRunnable implements Runnable {
    final DelayedDialogCallback holder;

    StartShowRunnable(DelayedDialogCallback holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // Both branches start the same channel. With unavailable set, the primary monitor is used
        // on a white background; otherwise the secondary monitor is used.
        if (NewMultiViewActivity.unavailable) {
            holder.liveView.activity.camera.startShow(holder.liveView.activity.channel, true, NewMultiViewActivity.unavailable, false);
            holder.liveView.activity.primaryMonitor.setMonitorBackgroundColor(Color.WHITE);
            holder.liveView.activity.primaryMonitor.attachCamera(holder.liveView.activity.camera, holder.liveView.activity.channel);
        } else {
            holder.liveView.activity.camera.startShow(holder.liveView.activity.channel, true, NewMultiViewActivity.unavailable, false);
            holder.liveView.activity.secondaryMonitor.attachCamera(holder.liveView.activity.camera, holder.liveView.activity.channel);
        }
    }
}
