package com.tutk.kalay;

class MultiViewOrientationRunnable implements Runnable {
   final MultiViewOrientationHolder holder;

   MultiViewOrientationRunnable(MultiViewOrientationHolder holder) {
      this.holder = holder;
   }

   public void run() {
      // 7 is SCREEN_ORIENTATION_SENSOR_PORTRAIT. The static flag records that the lock is on.
      this.holder.activity.setRequestedOrientation(7);
      NewMultiViewActivity.orientationLocked = true;
   }
}
