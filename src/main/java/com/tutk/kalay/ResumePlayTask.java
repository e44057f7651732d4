package com.tutk.kalay;

import com.tutk.utils.LogUtils;

/**
 * Posted 1 s after TK_stopRecvFrame, so the AV download channel is stopped only after frame
 * receiving has stopped.
 */
class ResumePlayTask implements Runnable {
    final PlaybackMessageHandler handler;

    ResumePlayTask(PlaybackMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        LogUtils.I("PlaybackActivity", "停止AVAPI下载, rdtChannel = " + handler.activity.rdtChannel);
        handler.activity.camera.stop(handler.activity.rdtChannel);
    }
}
