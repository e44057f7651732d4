/*
 * Click handler that passes every tap straight to the activity's validateAndSubmit, where checking
 * and sending happen.
 */
package com.tutk.kalay;

import android.view.View;

class EditDevicePasswordClickListener implements View.OnClickListener {
    final EditDevicePasswordActy activity;

    EditDevicePasswordClickListener(EditDevicePasswordActy activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.validateAndSubmit();
    }
}
