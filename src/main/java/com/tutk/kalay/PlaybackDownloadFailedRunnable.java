/*
 * Clears the playback activity's pending-download flag, so DownloadClickListener accepts taps
 * again, and shows a short download-failed toast.
 */
package com.tutk.kalay;

import android.widget.Toast;

import com.tutk.shamolang.video.R;

final class PlaybackDownloadFailedRunnable implements Runnable {

    final PlaybackActivity activity;

    PlaybackDownloadFailedRunnable(PlaybackActivity playbackactivity) {
        super();
        activity = playbackactivity;
    }

    public void run() {
        activity.downloadPending = false;
        Toast.makeText(activity, activity.getString(R.string.txt_event_download_failed), Toast.LENGTH_SHORT).show();
    }
}
