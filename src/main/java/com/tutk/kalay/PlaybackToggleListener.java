/*
 * The play button calls togglePlayback while downloaded is false, and togglePlay once it is true.
 */
package com.tutk.kalay;

import android.view.View;

class PlaybackToggleListener implements View.OnClickListener {
   final PlaybackActivity activity;

   PlaybackToggleListener(PlaybackActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      if(!this.activity.downloaded) {
         this.activity.togglePlayback();
      } else {
         this.activity.togglePlay();
      }

   }
}
