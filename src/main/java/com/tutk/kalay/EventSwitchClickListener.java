/*
 * Reacts to the main motion switch on the event settings screen: it marks the screen active,
 * records the switch state and applies the motion setting with that state.
 */
package com.tutk.kalay;

import android.view.View;

class EventSwitchClickListener implements View.OnClickListener {

    final EventSettingsActivity activity;

    EventSwitchClickListener(EventSettingsActivity eventSettingsActivity) {
        activity = eventSettingsActivity;
    }

    public void onClick(View v)  {
        activity.active = true;
        activity.switchOn = activity.swMain.isChecked();
        activity.applyMotionSetting(Boolean.valueOf(activity.switchOn));
    }
}
