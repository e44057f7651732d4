/*
 * When playback ends, stops the progress updates and pins the seek bar and start-time text to the
 * full duration. It then shows the play icon and sets playing to false and completed to true.
 */
package com.tutk.kalay;

import android.media.MediaPlayer;

import com.tutk.shamolang.video.R;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	final PlaybackActivity activity;

	PlaybackCompletionListener(PlaybackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.stopProgressUpdate();
		int totalLength = activity.videoView.getDuration();
		activity.seekProgress.setProgress(totalLength);
		activity.seekStartText.setText(activity.formatTime(totalLength));
		activity.playPauseButton.setBackgroundResource(R.drawable.icon_btn_play);
		activity.playing = false;
		activity.completed = true;
	}
}
