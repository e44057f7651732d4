/*
 * Handles the download tap on the playback screen. It ignores taps while a download is pending and
 * arms a 20-second timeout on the activity's handler. Once write permission is held and a camera
 * and event time exist, it shows a toast and sends the event time to the camera as IO control
 * 1890.
 */
package com.tutk.kalay;

import android.view.View;
import android.widget.Toast;

import com.tutk.kalay.camera.CommandBuilder;
import com.tutk.shamolang.video.R;

final class DownloadClickListener implements android.view.View.OnClickListener {
    final PlaybackActivity activity;

    DownloadClickListener(PlaybackActivity playbackactivity) {
        super();
        activity = playbackactivity;
    }

    public void onClick(View view) {
        if(activity.downloadPending) {
            return;
        }
        // Removing first keeps only one 20-second timeout queued per tap.
        activity.messageHandler.removeCallbacks(activity.downloadTimeoutRunnable);
        activity.messageHandler.postDelayed(activity.downloadTimeoutRunnable, 20000L);
        if(PlaybackActivity.checkOrRequestPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE", 100)) {
            if(activity.camera != null && activity.eventTime2 != null) {
                Toast.makeText(activity, activity.getString(R.string.txt_event_begin_downloading), Toast.LENGTH_SHORT).show();
                activity.camera.sendIOCtrl(activity.cameraChannel, 1890, CommandBuilder.build(activity.cameraChannel, 0, activity.eventTime2.toByteArray()));
            }
        }
        // This is set even when permission was only requested or nothing was sent, so later taps
        // return early until other code clears the flag.
        activity.downloadPending = true;
    }
}
