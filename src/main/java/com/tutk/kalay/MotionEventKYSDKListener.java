/*
 * Streams snapshot bytes arriving on the activity's RDT channel straight into its open buffered
 * output. Each frame's progress byte goes to the activity's handler. The stream is flushed and
 * closed once a frame carries both full progress and the end flag.
 */
package com.tutk.kalay;

import android.os.Message;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.utils.LogUtils;

import java.io.IOException;

/**
 * Writes the snapshot's frames from rdtChannel to MotionEventActivity's file. frameInfo[2] is the
 * end flag and frameInfo[4] the progress; the last frame stops the channel (15) and shows the
 * picture (11).
 */
class MotionEventKYSDKListener extends InterfaceCtrl.SimpleKYSDKListener {
    final MotionEventActivity activity;

    MotionEventKYSDKListener(MotionEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void TK_ReceiveFrameData(Camera camera, int channel, byte[] frameInfo, byte[] frameData) {
        // Frames on other channels, or with a missing info or data array, are dropped. frameInfo
        // must hold at least five bytes, since indexes 2 and 4 are read.
        if (frameInfo == null || frameData == null || channel != activity.rdtChannel) {
            return;
        }
        byte endFlag = frameInfo[2];
        byte progress = frameInfo[4];
        try {
            activity.bufferedOutput.write(frameData, 0, frameData.length);
        } catch (IOException e) {
            LogUtils.E(MotionEventActivity.TAG, "write failed: " + e);
        }
        // Progress is posted for every frame, boxed as the message obj, before the end check. So
        // the handler sees 100 before messages 15 and 11.
        Message msg = activity.handler.obtainMessage(14);
        msg.obj = Integer.valueOf(progress);
        activity.handler.sendMessage(msg);
        // Both conditions must hold. Progress 100 without end flag 1 keeps the stream open.
        if (100 == progress && 1 == endFlag) {
            try {
                activity.bufferedOutput.flush();
                activity.bufferedOutput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            activity.handler.sendEmptyMessage(15);
            activity.handler.sendEmptyMessage(11);
        }
    }
}
