/*
 * Touch listener for the event list screen that logs the action code of each event it receives.
 */
package com.tutk.kalay;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class EventListTouchListener implements View.OnTouchListener {
    final EventListActivity owner;

    EventListTouchListener(EventListActivity owner) {
        this.owner = owner;
    }

    // Swallows every touch event
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.i("EventListActivity", "消费事件，event = " + event.getAction());
        return true;
    }
}
