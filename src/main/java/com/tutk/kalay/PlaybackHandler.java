/*
 * Drives remote seeking and the progress display of PlaybackActivity. Code 101 sends a seek IO
 * control for the position in arg1 and restarts the seek timeout. Code 102 gets a device timestamp
 * and turns it into a position relative to eventTimeSeconds. While autoPlay is false after a seek,
 * positions more than 20 away from seekTarget keep the bar pinned to the target.
 */
package com.tutk.kalay;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tutk.kalay.device.SeekRequest;

class PlaybackHandler extends Handler {
    final PlaybackActivity activity;

    PlaybackHandler(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        int what = message.what;
        if (what == 101) {
            // Without a camera the seek is dropped and no timeout is started.
            if (this.activity.camera == null) {
                return;
            }
            this.activity.camera.sendIOCtrl(this.activity.cameraChannel, 828, SeekRequest.buildSeekRequest(this.activity.cameraChannel, this.activity.eventTime2.toByteArray(), message.arg1));
            // Each seek restarts the 10 s seekTimeoutRunnable timeout.
            this.activity.messageHandler.removeCallbacks(this.activity.seekTimeoutRunnable);
            this.activity.messageHandler.postDelayed(this.activity.seekTimeoutRunnable, 10000);
        } else if (what == 102) {
            // While the user drags the bar, timestamps are ignored so the thumb is not moved under
            // the finger.
            if (this.activity.trackingTouch) {
                return;
            }
            long timestamp = ((Long) message.obj).longValue();
            Log.e("PlaybackActivity", "timestamp = " + timestamp + "， videostartTime = " + this.activity.eventTimeSeconds);
            // Timestamps before the event start are ignored.
            if (timestamp >= this.activity.eventTimeSeconds) {
                this.activity.videoCurrentTime = (int) (timestamp - this.activity.eventTimeSeconds);
                if (!this.activity.autoPlay) {
                    // The window is open-ended on both sides. With seekTarget 100, a position of
                    // 85 ends the wait, cancels the timeout and sets autoPlay; 80 or 130 leaves
                    // the bar at 100.
                    if (this.activity.videoCurrentTime <= this.activity.seekTarget - 20 || this.activity.videoCurrentTime >= this.activity.seekTarget + 20) {
                        this.activity.seekProgress.setProgress(this.activity.seekTarget);
                        return;
                    }
                    this.activity.messageHandler.removeCallbacks(this.activity.seekTimeoutRunnable);
                    this.activity.autoPlay = true;
                }
                String currentTime = this.activity.formatDuration(this.activity.videoCurrentTime);
                String totalTime = this.activity.formatDuration(this.activity.videoTotalTime);
                this.activity.seekStartText.setText(currentTime);
                this.activity.seekEndText.setText(totalTime);
                this.activity.seekProgress.setProgress(this.activity.videoCurrentTime);
            }
        }
    }
}
