package com.tutk.kalay;

import com.tutk.kalay.camera.CommandHeader;

/**
 * Asks again for the recording's length (826) while no 827 reply has set it.
 */
class PlayStartTask implements Runnable {
    final PlaybackMessageHandler handler;

    PlayStartTask(PlaybackMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        PlaybackActivity activity = handler.activity;
        if (activity.videoTotalTime <= 0 && activity.camera != null) {
            activity.camera.sendIOCtrl(0, 826, CommandHeader.buildHeader(0, activity.eventTime2.toByteArray()));
        }
    }
}
