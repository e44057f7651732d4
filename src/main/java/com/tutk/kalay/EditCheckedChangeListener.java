/*
 * Turns the debug-mode switch on the edit-device screen into a change of the activity's debugMode
 * and a call to applyDebugMode.
 */
package com.tutk.kalay;

import android.util.Log;
import android.widget.CompoundButton;

class EditCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final EditDeviceActivity activity;

    EditCheckedChangeListener(EditDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.i("EditDeviceActivity", " onCheckedChanged ====" + isChecked);
        // isPressed is false when the switch is set from code, so only a user's tap changes the
        // mode.
        if (buttonView.isPressed()) {
            activity.debugMode = isChecked;
            activity.applyDebugMode(isChecked);
        }
    }
}
