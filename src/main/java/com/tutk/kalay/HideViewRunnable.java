package com.tutk.kalay;

import android.view.View;

class HideViewRunnable implements Runnable {
   final LiveDelayRunnable owner;

   HideViewRunnable(LiveDelayRunnable owner) {
      this.owner = owner;
   }

   public void run() {
      this.owner.owner.recordingTip.setVisibility(View.GONE);
   }
}
