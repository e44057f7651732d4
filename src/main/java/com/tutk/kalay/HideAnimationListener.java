/*
 * Ends the time filter's hide animation started by EventListTimeFilterClickListener by hiding the
 * mask and clearing its flag. Unlike BarHideAnimationListener, it leaves the filter button's
 * enabled state untouched.
 */
package com.tutk.kalay;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
   final EventListTimeFilterClickListener listener;

   HideAnimationListener(EventListTimeFilterClickListener listener) {
      this.listener = listener;
   }

   public void onAnimationEnd(Animation animation) {
      this.listener.activity.maskView.setVisibility(View.GONE);
      this.listener.activity.isMaskShown = false;
   }

   public void onAnimationRepeat(Animation animation) {
   }

   public void onAnimationStart(Animation animation) {
   }
}
