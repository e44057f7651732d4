/*
 * On every touch event, resets the three filter icons so only archiveIcon shows its highlighted
 * drawable, and zeroes the activity's scroll position and offset. Returning false leaves the event
 * unconsumed, so the view's other handling, such as a click listener, still runs.
 */
package com.tutk.kalay;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tutk.shamolang.video.R;

class EventListArchiveTouchListener implements View.OnTouchListener {
    final EventListActivity activity;
    final ImageView allIcon;
    final ImageView motionIcon;
    final ImageView archiveIcon;

    EventListArchiveTouchListener(EventListActivity activity, ImageView iconAll, ImageView iconMotion, ImageView iconArchive) {
        this.activity = activity;
        this.allIcon = iconAll;
        this.motionIcon = iconMotion;
        this.archiveIcon = iconArchive;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        allIcon.setImageResource(R.drawable.btn_event_all);
        motionIcon.setImageResource(R.drawable.btn_event_motiondetect);
        archiveIcon.setImageResource(R.drawable.btn_vsaas_archive_h);
        this.activity.scrollPosition = 0;
        this.activity.scrollOffset = 0;
        return false;
    }
}
