package com.tutk.kalay;

import android.widget.Toast;

import com.tutk.shamolang.video.R;

class PlayTimeoutRunnable implements Runnable {
   final PlaybackTimeoutPoster owner;

   PlayTimeoutRunnable(PlaybackTimeoutPoster owner) {
      this.owner = owner;
   }

   public void run() {
      // Acts only while no playback channel exists (negative) and playState is still 3. It then
      // resets playState to 0, shows a short toast and restores the play icon and button.
      if(this.owner.owner.playbackChannel < 0 && PlaybackActivity.playState == 3) {
         PlaybackActivity.playState = 0;
         Toast.makeText(this.owner.owner, this.owner.owner.getText(R.string.tips_play_record_timeout), Toast.LENGTH_SHORT).show();
         if(this.owner.owner.playPauseButton != null) {
            this.owner.owner.playPauseButton.setBackgroundResource(R.drawable.icon_btn_play);
            this.owner.owner.playPauseButton.setEnabled(true);
         }
      }

   }
}
