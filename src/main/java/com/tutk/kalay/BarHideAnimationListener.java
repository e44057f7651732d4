/*
 * Finishes the filter bar's hide animation started by EventListFilterHolder. When it ends, the
 * dimming mask is hidden and its shown flag cleared, and the filter button, disabled when the hide
 * began, is enabled again.
 */
package com.tutk.kalay;

import android.view.View;
import android.view.animation.Animation;

class BarHideAnimationListener implements Animation.AnimationListener {
   final EventListFilterHolder holder;

   BarHideAnimationListener(EventListFilterHolder eventFilterHolder) {
      this.holder = eventFilterHolder;
   }

   public void onAnimationEnd(Animation animation) {
      this.holder.activity.maskView.setVisibility(View.GONE);
      this.holder.activity.isMaskShown = false;
      this.holder.activity.filterButton.setEnabled(true);
   }

   public void onAnimationRepeat(Animation animation) {
   }

   public void onAnimationStart(Animation animation) {
   }
}
