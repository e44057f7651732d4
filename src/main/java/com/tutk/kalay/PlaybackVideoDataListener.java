package com.tutk.kalay;

import android.os.Message;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterVideoDataListener;

/**
 * Hands the time stamp of each frame on the playback channel to secondaryHandler as message 102.
 */
class PlaybackVideoDataListener implements IRegisterVideoDataListener {
    final PlaybackActivity activity;

    PlaybackVideoDataListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void receiveVideoTimestamp(Camera camera, int avChannel, long timestamp) {
        if (camera == activity.camera && avChannel == activity.playbackChannel) {
            Message msg = activity.secondaryHandler.obtainMessage(102, Long.valueOf(timestamp));
            activity.secondaryHandler.sendMessage(msg);
        }
    }
}
