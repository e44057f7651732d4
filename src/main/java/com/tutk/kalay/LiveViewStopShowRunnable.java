/*
 * Stops the live show on the current channel and posts LiveViewStartShowRunnable one second later.
 * It does nothing when the activity has no camera.
 */
package com.tutk.kalay;

class LiveViewStopShowRunnable implements Runnable {
   final LiveViewActivity activity;

   LiveViewStopShowRunnable(LiveViewActivity liveViewActivity) {
      this.activity = liveViewActivity;
   }

   public void run() {
      if(this.activity.myCamera != null) {
         this.activity.myCamera.stopShow(this.activity.cameraChannel);
         this.activity.eventHandler.postDelayed(new LiveViewStartShowRunnable(this), 1000L);
      }
   }
}
