/*
 * Receives download frames for PlaybackActivity, appends each payload to the activity's buffered
 * output stream, and reports progress to its messageHandler as message 13 carrying the progress
 * byte. Frames with a null array or a channel other than rdtChannel are dropped. On the final
 * frame it flushes and closes the streams, then sends message 14 followed by message 11 carrying a
 * status code.
 */
package com.tutk.kalay;

import android.os.Message;
import android.util.Log;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.utils.LogUtils;

import java.io.IOException;

class PlaybackFrameListener extends InterfaceCtrl.SimpleKYSDKListener {
    final PlaybackActivity activity;

    PlaybackFrameListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void TK_ReceiveFrameData(Camera camera, int channel, byte[] frameInfo, byte[] frameData) {
        if (frameInfo == null || frameData == null || channel != this.activity.rdtChannel) {
            return;
        }
        // Header bytes read: index 0 is the data type (only logged), 2 the end flag, 4 the
        // progress; frameInfo must hold at least five bytes.
        byte dataType = frameInfo[0];
        byte endFlag = frameInfo[2];
        byte progress = frameInfo[4];
        int length = frameData.length;
        Log.i("PlaybackActivity", "dataType = " + dataType + ", endflag = " + endFlag + ", progress = " + progress + ", downloadSize = " + length);
        if (length > 0) {
            // A failed write is only logged, so that frame's bytes are lost but its progress is
            // still reported.
            try {
                this.activity.bufferedOutput.write(frameData, 0, frameData.length);
            } catch (Exception e) {
                LogUtils.E("PlaybackActivity", "保存数据出错！" + e.toString());
                e.printStackTrace();
            }
        }
        Message msg = this.activity.messageHandler.obtainMessage();
        msg.what = 13;
        msg.obj = Integer.valueOf(progress);
        this.activity.messageHandler.sendMessage(msg);
        // The download is complete only when progress is 100 and endFlag is 1. The stream is then
        // flushed and closed, and messages 14 and 11 (with 102, or 101 if the flush failed) are
        // sent.
        if (100 == progress && 1 == endFlag) {
            int status = 102;
            // If either stream is null, nothing is closed and the status stays 102.
            if (this.activity.bufferedOutput != null && this.activity.fileOutput != null) {
                try {
                    this.activity.bufferedOutput.flush();
                    // The flush above has already pushed the buffered bytes to fileOutput before
                    // it is closed.
                    this.activity.fileOutput.close();
                    this.activity.bufferedOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // The failure (101) closes and deletes the file.
                    status = 101;
                }
            }
            this.activity.messageHandler.sendEmptyMessage(14);
            Message msg2 = this.activity.messageHandler.obtainMessage();
            msg2.what = 11;
            msg2.obj = Integer.valueOf(status);
            this.activity.messageHandler.sendMessage(msg2);
        }
    }
}
