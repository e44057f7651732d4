package com.tutk.kalay;

class LiveViewStopShowRunnable implements Runnable {
   final LiveViewActivity ac;

   LiveViewStopShowRunnable(LiveViewActivity liveViewActivity) {
      this.ac = liveViewActivity;
   }

   public void run() {
      if(this.ac.myCamera != null) {
         this.ac.myCamera.stopShow(this.ac.cameraChannel);
         // The stream restarts one second after it is stopped. Without a camera nothing is done.
         this.ac.eventHandler.postDelayed(new LiveViewStartShowRunnable(this), 1000L);
      }
   }
}
