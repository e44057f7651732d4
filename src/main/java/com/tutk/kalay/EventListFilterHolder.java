/*
 * Closes whichever filter panel is open on the event list, chosen by the activity's filter mode:
 * the channel panel in CHANNEL mode, the time panel otherwise. The panel slides out with a hide
 * animation, and BarHideAnimationListener hides the mask and re-enables the filter button when it
 * ends.
 */
package com.tutk.kalay;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tutk.shamolang.video.R;

class EventListFilterHolder implements View.OnClickListener {
   final EventListActivity activity;

   EventListFilterHolder(EventListActivity eventActivity) {
      this.activity = eventActivity;
   }

   public void onClick(View view) {
      // Stays disabled until the animation listener enables it again, so a second tap cannot start
      // another hide while the panel is still sliding.
      this.activity.filterButton.setEnabled(false);
      this.activity.isFilterShown = false;
      Animation animation = AnimationUtils.loadAnimation(this.activity, R.anim.bottombar_slide_hide);
      animation.setAnimationListener(new BarHideAnimationListener(this));
      if(this.activity.filterMode == EventListActivity.EventListMode.CHANNEL) {
         this.activity.channelFilterView.startAnimation(animation);
         this.activity.channelFilterView.setVisibility(View.GONE);
      } else {
         this.activity.timeFilterView.startAnimation(animation);
         this.activity.timeFilterView.setVisibility(View.GONE);
      }
   }
}
