/*
 * Handles seek-bar drags in two modes chosen by downloaded. For a downloaded file, progress
 * updates stop during the drag and videoView seeks to the released position. Otherwise a message
 * 101 with that position goes to secondaryHandler after 500 ms, while trackingTouch and autoPlay
 * keep PlaybackHandler from moving the bar.
 */
package com.tutk.kalay;

import android.os.Message;
import android.widget.SeekBar;

class PlaybackSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final PlaybackActivity activity;

    PlaybackSeekBarListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the local mode updates the time label during a drag; in remote mode the label
        // follows incoming timestamps.
        if (this.activity.downloaded) {
            this.activity.seekStartText.setText(this.activity.formatTime(progress));
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (!this.activity.downloaded) {
            this.activity.trackingTouch = true;
            // autoPlay stays false after a valid release, so timestamps far from seekTarget do not
            // move the bar until one lands near it.
            this.activity.autoPlay = false;
            return;
        }
        this.activity.stopProgressUpdate();
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!this.activity.downloaded) {
            // No seek is sent while the total length is still unknown (videoTotalTime <= 0);
            // the bar goes back to following playback.
            if (this.activity.videoTotalTime <= 0) {
                this.activity.trackingTouch = false;
                this.activity.autoPlay = true;
                return;
            }
            Message message = Message.obtain();
            message.what = 101;
            message.arg1 = seekBar.getProgress();
            // seekTarget holds the target second; PlaybackHandler compares incoming timestamps
            // against it.
            this.activity.seekTarget = seekBar.getProgress();
            // Pending 101 messages are removed first, so several releases within 500 ms send only
            // the last position.
            this.activity.secondaryHandler.removeMessages(101);
            this.activity.secondaryHandler.sendMessageDelayed(message, 500);
            this.activity.trackingTouch = false;
            return;
        }
        this.activity.videoView.seekTo(seekBar.getProgress());
        this.activity.startProgressUpdate();
    }
}
