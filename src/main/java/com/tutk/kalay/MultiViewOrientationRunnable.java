/*
 * Locks the holder's activity to portrait, upright or upside down as the sensor reports, when the
 * task runs on its handler.
 */
package com.tutk.kalay;

import android.content.pm.ActivityInfo;

class MultiViewOrientationRunnable implements Runnable {
   final MultiViewOrientationHolder holder;

   MultiViewOrientationRunnable(MultiViewOrientationHolder holder) {
      this.holder = holder;
   }

   public void run() {
      // The static flag records that the lock is on.
      this.holder.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
      NewMultiViewActivity.orientationLocked = true;
   }
}
