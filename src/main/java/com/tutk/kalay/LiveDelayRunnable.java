package com.tutk.kalay;

class LiveDelayRunnable implements Runnable {
   final LiveViewActivity owner;

   LiveDelayRunnable(LiveViewActivity owner) {
      this.owner = owner;
   }

   public void run() {
      DebugLog.debug("LiveViewActivity", "==== delayRun Run ====");
      // This may run off the UI thread, so the view change is passed to runOnUiThread.
      this.owner.runOnUiThread(new HideViewRunnable(this));
   }
}
