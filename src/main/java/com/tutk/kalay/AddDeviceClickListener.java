package com.tutk.kalay;

import android.view.View;

/**
 * The add button of AddDeviceActivity: connects to the entered device.
 */
class AddDeviceClickListener implements View.OnClickListener {
    final AddDeviceActivity activity;

    AddDeviceClickListener(AddDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.connectDevice();
    }
}
