/*
 * Handles a touch on an EventListActivity filter button by setting listType 0. It then either
 * searches again over the activity's time range and channel or reuses the loaded full-record list,
 * and resets the saved scroll position.
 */
package com.tutk.kalay;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tutk.shamolang.video.R;

/**
 * Switches the event filter to "all" (listType 0), highlighting its button and resetting the
 * other two.
 */
class FullTimeTouchListener implements View.OnTouchListener {
	
	final EventListActivity activity;
	final ImageView viewAll;
	final ImageView viewMotion;
	final ImageView viewFullTime;
	
	FullTimeTouchListener(EventListActivity activity, ImageView viewAll, ImageView viewMotion, ImageView viewFullTime) {
		this.activity = activity;
		this.viewAll = viewAll;
		this.viewMotion = viewMotion;
		this.viewFullTime = viewFullTime;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		viewAll.setImageResource(R.drawable.btn_vsaas_all_h);
		viewMotion.setImageResource(R.drawable.btn_event_motiondetect);
		viewFullTime.setImageResource(R.drawable.btn_event_fulltime);
		// listType is set first because searchEvents receives it as an argument.
		activity.listType = 0;
		// search again only when the loaded list is empty
		if (activity.fullRecordList != null && activity.fullRecordList.size() == 0) {
			activity.searchEvents(activity.startTime, activity.endTime, activity.listType, activity.channelId);
		} else {
			Log.e("EventListActivity", "全时录像已有数据");
			activity.loadFullRecord();
			activity.uiHandler.sendEmptyMessage(13);
		}
		activity.scrollPosition = 0;
		activity.scrollOffset = 0;
		
		// Returning false lets the view's own touch handling run too. The action is not checked,
		// so each delivered event repeats this work.
		return false;
	}
}
