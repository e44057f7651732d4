package com.tutk.kalay;

import com.tutk.utils.LogUtils;

class MotionStopDownloadRunnable implements Runnable {
    final MotionEventMessageCallback circleview;
    MotionStopDownloadRunnable(MotionEventMessageCallback circleview) {
        this.circleview = circleview;
    }

    /**
     * Posted 500 ms after TK_stopRecvFrame, so the channel is stopped only after frame receiving
     * has stopped.
     */
    @Override
    public void run() {
        LogUtils.I(MotionEventActivity.TAG, "停止AVAPI下载, rdtChannel = " + circleview.activity.rdtChannel);
        circleview.activity.camera.TK_stop(circleview.activity.rdtChannel);
    }
}
