/*
 * First step of the stop/restart cycle: it stops the channel's live show, then posts
 * LiveViewRestartRunnable one second later on the activity's event handler. With no camera,
 * nothing is stopped or scheduled.
 */
package com.tutk.kalay;

class LiveViewStopShowRetryRunnable implements Runnable {
   final LiveViewActivity liveViewActivity;

   LiveViewStopShowRetryRunnable(LiveViewActivity liveViewActivity) {
      this.liveViewActivity = liveViewActivity;
   }

   public void run() {
      if(this.liveViewActivity.myCamera != null) {
         this.liveViewActivity.myCamera.stopShow(this.liveViewActivity.cameraChannel);
         this.liveViewActivity.eventHandler.postDelayed(new LiveViewRestartRunnable(this), 1000L);
      }
   }
}
