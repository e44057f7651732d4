/*
 * Converts the downloaded playback file at downloadPath to the local video path with FFmpeg and
 * reports to the playback screen's handler. It sends message 17 before the conversion starts, 15
 * on return code 0, and 16 on cancellation (255) or any other failure.
 */
package com.tutk.kalay;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.tutk.utils.LogUtils;

class Mp4ConvertTask implements Runnable {

    final PlaybackActivity activity;

    Mp4ConvertTask(PlaybackActivity playbackActivity) {
        activity = playbackActivity;
    }

    public void run() {
        activity.messageHandler.sendEmptyMessage(17);
        String command = "-i " + activity.downloadPath + " " + activity.getLocalVideoPath();
        LogUtils.I("PlaybackActivity", "avi2mp4 command = " + command);

        // Blocks until FFmpeg finishes, so this task should run off the UI thread.
        int rc = FFmpeg.execute(command);

        if (rc == 0) {
            activity.messageHandler.sendEmptyMessage(15);
            LogUtils.I("PlaybackActivity", "Command execution completed successfully.");
        } else if (rc == 255) {
            activity.messageHandler.sendEmptyMessage(16);
            LogUtils.E("PlaybackActivity", "Command execution cancelled by user.");
        } else {
            activity.messageHandler.sendEmptyMessage(16);
            LogUtils.E("PlaybackActivity", String.format("Command execution failed with rc=%d and the output below.", rc));
        }
    }
}
