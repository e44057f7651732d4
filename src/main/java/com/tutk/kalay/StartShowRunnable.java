package com.tutk.kalay;

import android.graphics.Color;

class StartShowRunnable implements Runnable {
    final DelayedDialogCallback callback;

    StartShowRunnable(DelayedDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Both branches start the same channel. With runSoftDecode set, the soft monitor is used
        // on a white background; otherwise the hard monitor is used.
        if (NewMultiViewActivity.runSoftDecode) {
            callback.promptRunnable.activity.myCamera.startShow(callback.promptRunnable.activity.cameraChannel, true, NewMultiViewActivity.runSoftDecode, false);
            callback.promptRunnable.activity.softMonitor.setMonitorBackgroundColor(Color.WHITE);
            callback.promptRunnable.activity.softMonitor.attachCamera(callback.promptRunnable.activity.myCamera, callback.promptRunnable.activity.cameraChannel);
        } else {
            callback.promptRunnable.activity.myCamera.startShow(callback.promptRunnable.activity.cameraChannel, true, NewMultiViewActivity.runSoftDecode, false);
            callback.promptRunnable.activity.hardMonitor.attachCamera(callback.promptRunnable.activity.myCamera, callback.promptRunnable.activity.cameraChannel);
        }
    }
}
