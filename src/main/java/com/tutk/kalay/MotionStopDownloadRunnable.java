/*
 * Second half of stopping an AVAPI download: posted 500 ms after frame receiving stops, it logs
 * and then stops the download channel recorded in the activity.
 */
package com.tutk.kalay;

import com.tutk.utils.LogUtils;

class MotionStopDownloadRunnable implements Runnable {
    final MotionEventMessageCallback callback;
    MotionStopDownloadRunnable(MotionEventMessageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        LogUtils.I(MotionEventActivity.TAG, "停止AVAPI下载, rdtChannel = " + callback.activity.rdtChannel);
        callback.activity.camera.TK_stop(callback.activity.rdtChannel);
    }
}
