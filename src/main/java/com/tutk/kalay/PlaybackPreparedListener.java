/*
 * Once the video is prepared, shows its duration as the end time and sets the seek bar maximum to
 * it, so progress is measured in the same units as playback position. Playback starts only if the
 * playing flag was already set, which also clears completed and shows the pause icon. Progress
 * updates start either way.
 */
package com.tutk.kalay;

import android.media.MediaPlayer;
import android.widget.TextView;

import com.tutk.shamolang.video.R;

class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {
	final PlaybackActivity activity;

	PlaybackPreparedListener(PlaybackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		activity.seekEndText.setText(activity.formatTime(activity.videoView.getDuration()));
		if (activity.playing) {
			activity.videoView.start();
			activity.playing = true;
			activity.completed = false;
			activity.playPauseButton.setBackgroundResource(R.drawable.icon_btn_pause);
		}
		activity.seekProgress.setMax(activity.videoView.getDuration());
		activity.startProgressUpdate();
	}
}
