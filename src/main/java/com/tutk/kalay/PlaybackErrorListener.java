package com.tutk.kalay;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.tutk.shamolang.video.R;

/**
 * A local file that can't be played stops the progress updates and shows the play icon.
 */
class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    final PlaybackActivity activity;

    PlaybackErrorListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        activity.stopProgressUpdate();
        activity.playing = false;
        activity.playPauseButton.setBackgroundResource(R.drawable.icon_btn_play);
        Toast.makeText(activity, activity.getText(R.string.tips_play_record_failed), Toast.LENGTH_SHORT).show();
        return true;
    }
}
