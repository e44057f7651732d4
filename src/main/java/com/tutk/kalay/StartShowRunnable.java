package com.tutk.kalay;

import android.graphics.Color;

class StartShowRunnable implements Runnable {
    final DelayedDialogCallback holder;

    StartShowRunnable(DelayedDialogCallback holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // Both branches start the same channel. With unavailable set, the soft monitor is used
        // on a white background; otherwise the hard monitor is used.
        if (NewMultiViewActivity.unavailable) {
            holder.liveView.activity.myCamera.startShow(holder.liveView.activity.cameraChannel, true, NewMultiViewActivity.unavailable, false);
            holder.liveView.activity.softMonitor.setMonitorBackgroundColor(Color.WHITE);
            holder.liveView.activity.softMonitor.attachCamera(holder.liveView.activity.myCamera, holder.liveView.activity.cameraChannel);
        } else {
            holder.liveView.activity.myCamera.startShow(holder.liveView.activity.cameraChannel, true, NewMultiViewActivity.unavailable, false);
            holder.liveView.activity.hardMonitor.attachCamera(holder.liveView.activity.myCamera, holder.liveView.activity.cameraChannel);
        }
    }
}
