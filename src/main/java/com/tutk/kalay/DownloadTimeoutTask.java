package com.tutk.kalay;

import com.tutk.utils.LogUtils;

import java.io.IOException;

/**
 * Runs when the snapshot's frames have not all come within the time allowed: the transfer is
 * stopped (message 15), the file closed and the failure shown (message 12).
 */
class DownloadTimeoutTask implements Runnable {
    final MotionEventActivity activity;

    DownloadTimeoutTask(MotionEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LogUtils.E(MotionEventActivity.TAG, "download timed out, rdtChannel = " + activity.rdtChannel);
        activity.handler.sendEmptyMessage(15);
        try {
            if (activity.bufferedOutput != null) {
                activity.bufferedOutput.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        activity.handler.sendEmptyMessage(12);
    }
}
