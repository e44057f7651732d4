package com.tutk.kalay;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tutk.shamolang.video.R;

/**
 * Touch handler that sets listType to 1 and shows vsaasIcon in its highlighted drawable.
 */
class EventListMotionTouchListener implements View.OnTouchListener {
    final EventListActivity activity;
    final ImageView allIcon;
    final ImageView fulltimeIcon;
    final ImageView vsaasIcon;

    EventListMotionTouchListener(EventListActivity activity, ImageView iconAll, ImageView iconFulltime, ImageView iconVsaas) {
        this.activity = activity;
        this.allIcon = iconAll;
        this.fulltimeIcon = iconFulltime;
        this.vsaasIcon = iconVsaas;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        allIcon.setImageResource(R.drawable.btn_event_all);
        fulltimeIcon.setImageResource(R.drawable.btn_event_fulltime);
        vsaasIcon.setImageResource(R.drawable.btn_vsaas_event_h);
        this.activity.listType = 1;
        // A fresh query runs only when motionRecordList exists and is empty. Otherwise cached events are
        // shown and message 13 is sent.
        if (this.activity.motionRecordList == null || this.activity.motionRecordList.size() != 0) {
            Log.e("EventListActivity", "移动侦测已有数据");
            this.activity.loadMotionRecord();
            this.activity.uiHandler.sendEmptyMessage(13);
        } else {
            this.activity.searchEvents(this.activity.startTime, this.activity.endTime, this.activity.listType, this.activity.channelId);
        }
        this.activity.scrollPosition = 0;
        this.activity.scrollOffset = 0;
        // Returning false leaves the touch unconsumed, so the view still gets it.
        return false;
    }
}
