/*
 * Applies the time range picked on the event list's wheel: index 0 means the last 12 hours, 1 the
 * last day, and 2 opens the custom range picker instead of searching. For 0 and 1 the range ends
 * now, the paging counters reset and a new event search runs. Then the time panel slides out, and
 * HideAnimationListener hides the mask when it ends.
 */
package com.tutk.kalay;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tutk.shamolang.video.R;

import java.util.Calendar;
import java.util.TimeZone;

class EventListTimeFilterClickListener implements View.OnClickListener {
   final EventListActivity activity;

   EventListTimeFilterClickListener(EventListActivity eventActivity) {
      this.activity = eventActivity;
   }

   public void onClick(View view) {
      Calendar start = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
      Calendar end = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
      int currentItem = this.activity.timeWheel.getCurrentItem();
      switch(currentItem) {
         case 0:
            start.add(Calendar.HOUR_OF_DAY, -12);
            this.activity.timeRangeType = 0;
            break;
         case 1:
            start.add(Calendar.DAY_OF_YEAR, -1);
            this.activity.timeRangeType = 1;
            break;
         case 2:
            this.activity.timeRangeType = 2;
            this.activity.showCustomTimeRange();
            // Returns before the search and the hide, so the panel stays open and the custom
            // picker takes over.
            return;
         default:
            break;
      }

      this.activity.startTime = start.getTimeInMillis();
      this.activity.endTime = end.getTimeInMillis();
      // Count and offset go back to zero so the new search starts from the first result.
      this.activity.resultCount = 0;
      this.activity.resultOffset = 0;
      this.activity.searchEvents(this.activity.startTime, this.activity.endTime, this.activity.listType, this.activity.channelId);
      this.activity.filterButton.setEnabled(false);
      this.activity.isFilterShown = false;
      Animation animation = AnimationUtils.loadAnimation(this.activity, R.anim.bottombar_slide_hide);
      animation.setAnimationListener(new HideAnimationListener(this));
      this.activity.timeFilterView.startAnimation(animation);
      this.activity.timeFilterView.setVisibility(View.GONE);
   }
}
