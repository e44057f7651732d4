package com.tutk.kalay;

import android.view.View;

/**
 * The button of SetUpDeviceActivity: goes on to choosing the Wi-Fi for the new device.
 */
class SetUpDeviceClickListener implements View.OnClickListener {
    final SetUpDeviceActivity activity;

    SetUpDeviceClickListener(SetUpDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openWiFiSetting();
    }
}
