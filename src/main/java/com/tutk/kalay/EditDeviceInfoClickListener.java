/*
 * Opens the device information screen for the device being edited, passing its UUID and UID as
 * intent extras; unlike the event settings listener, it starts the screen without waiting for a
 * result.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.view.View;

class EditDeviceInfoClickListener implements View.OnClickListener {

    final EditDeviceActivity activity;

    EditDeviceInfoClickListener(EditDeviceActivity editDeviceActivity) {
        activity = editDeviceActivity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(activity, DeviceInfoActivity.class);
        intent.putExtra("dev_uuid", activity.deviceInfo.uuid);
        intent.putExtra("dev_uid", activity.deviceInfo.devUid);
        activity.startActivity(intent);
    }
}
