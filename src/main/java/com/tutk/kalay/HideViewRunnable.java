package com.tutk.kalay;

class HideViewRunnable implements Runnable {
   final LiveDelayRunnable owner;

   HideViewRunnable(LiveDelayRunnable owner) {
      this.owner = owner;
   }

   public void run() {
      // 8 is View.GONE; the tip no longer takes up layout space.
      this.owner.owner.recordingTip.setVisibility(8);
   }
}
