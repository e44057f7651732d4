/*
 * Opens SetRecModeActivity for the current device, passing its uuid, its devUid and its current
 * recordingMode as "mode". The result comes back to the activity under request code 2.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.view.View;

class EditDeviceRecModeClickListener implements View.OnClickListener {
    final EditDeviceActivity activity;

    EditDeviceRecModeClickListener(EditDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SetRecModeActivity.class);
        intent.putExtra("dev_uuid", activity.deviceInfo.uuid);
        intent.putExtra("dev_uid", activity.deviceInfo.devUid);
        intent.putExtra("mode", activity.recordingMode);
        activity.startActivityForResult(intent, 2);
    }
}
