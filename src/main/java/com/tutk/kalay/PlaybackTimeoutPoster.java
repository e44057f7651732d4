/*
 * When run on any thread, hands PlayTimeoutRunnable to the activity's UI thread so it can change
 * views.
 */
package com.tutk.kalay;

class PlaybackTimeoutPoster implements Runnable {
   final PlaybackActivity owner;

   PlaybackTimeoutPoster(PlaybackActivity owner) {
      this.owner = owner;
   }

   public void run() {
      this.owner.runOnUiThread(new PlayTimeoutRunnable(this));
   }
}
