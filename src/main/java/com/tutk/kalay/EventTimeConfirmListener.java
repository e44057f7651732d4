/*
 * Applies the chosen time range from the filter dialog. The start and end calendars become
 * millisecond times on the activity, and a search runs for the current listType and channel. The
 * dialog then closes, the filter button is disabled and the time filter view slides out.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tutk.shamolang.video.R;

class EventTimeConfirmListener implements View.OnClickListener {
    final EventListActivity activity;
    final AlertDialog dialog;

    EventTimeConfirmListener(EventListActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The range is stored on the activity before searchEvents, so later code that reads
        // startTime and endTime sees the range this search used.
        this.activity.startTime = this.activity.startCalendar.getTimeInMillis();
        this.activity.endTime = this.activity.endCalendar.getTimeInMillis();
        this.activity.searchEvents(this.activity.startTime, this.activity.endTime, this.activity.listType, this.activity.channelId);
        this.dialog.dismiss();
        // Filter stays disabled and isFilterShown false once the bar is hidden;
        // BottomBarHideClickListener receives this listener for the animation callbacks.
        this.activity.filterButton.setEnabled(false);
        this.activity.isFilterShown = false;
        Animation animation = AnimationUtils.loadAnimation(this.activity, R.anim.bottombar_slide_hide);
        animation.setAnimationListener(new BottomBarHideClickListener(this));
        this.activity.timeFilterView.startAnimation(animation);
        // Set GONE right after the slide-out starts; end-of-animation work is left to
        // BottomBarHideClickListener.
        this.activity.timeFilterView.setVisibility(View.GONE);
    }
}
