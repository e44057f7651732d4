/*
 * On click, hands LandscapeRunnable to the PlaybackActivity's UI thread.
 */
package com.tutk.kalay;

import android.view.View;

class PlaybackClickListener implements View.OnClickListener {
   final PlaybackActivity activity;

   PlaybackClickListener(PlaybackActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      this.activity.runOnUiThread(new LandscapeRunnable(this));
   }
}
