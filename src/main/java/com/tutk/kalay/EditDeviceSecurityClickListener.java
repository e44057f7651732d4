/*
 * Opens SecurityPasswordActivity for the current device, with its uuid and devUid as extras. The
 * result returns to the activity under request code 1, unlike the recording-mode screen, which
 * uses 2.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.view.View;

class EditDeviceSecurityClickListener implements View.OnClickListener {
    final EditDeviceActivity activity;

    EditDeviceSecurityClickListener(EditDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SecurityPasswordActivity.class);
        intent.putExtra("dev_uuid", activity.deviceInfo.uuid);
        intent.putExtra("dev_uid", activity.deviceInfo.devUid);
        activity.startActivityForResult(intent, 1);
    }
}
