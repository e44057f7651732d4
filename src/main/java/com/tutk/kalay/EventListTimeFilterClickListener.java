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
      // Both calendars start at now in GMT. Only the first is moved back, to form the start of the
      // range.
      Calendar calendarGetInstance = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
      Calendar calendarGetInstance2 = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
      int currentItem = this.activity.timeWheel.getCurrentItem();
      switch(currentItem) {
         case 0:
            // Field 11 is Calendar.HOUR_OF_DAY, giving the last 12 hours.
            calendarGetInstance.add(11, -12);
            this.activity.timeRangeType = 0;
            break;
         case 1:
            // Field 6 is Calendar.DAY_OF_YEAR, giving the last day.
            calendarGetInstance.add(6, -1);
            this.activity.timeRangeType = 1;
            break;
         case 2:
            this.activity.timeRangeType = 2;
            // A custom range leaves the panel open and runs no search here.
            this.activity.showCustomTimeRange();
            return;
         // Any other wheel index searches an empty range ending now and keeps the old
         // timeRangeType.
         default:
            break;
      }

      this.activity.startTime = calendarGetInstance.getTimeInMillis();
      this.activity.endTime = calendarGetInstance2.getTimeInMillis();
      // Paging counters are reset so the new search starts from its first result.
      this.activity.resultCount = 0;
      this.activity.resultOffset = 0;
      this.activity.searchEvents(this.activity.startTime, this.activity.endTime, this.activity.listType, this.activity.channelId);
      this.activity.filterButton.setEnabled(false);
      this.activity.isFilterShown = false;
      Animation animationLoadAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.bottombar_slide_hide);
      animationLoadAnimation.setAnimationListener(new HideAnimationListener(this));
      this.activity.timeFilterView.startAnimation(animationLoadAnimation);
      this.activity.timeFilterView.setVisibility(View.GONE);
   }
}
