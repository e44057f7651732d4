/*
 * Opens the event settings screen for the device being edited, passing its UUID and UID as extras
 * and waiting for a result under request code 3.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class EditDeviceEventClickListener implements View.OnClickListener {

    final EditDeviceActivity activity;

    EditDeviceEventClickListener(EditDeviceActivity editDeviceActivity) {
        activity = editDeviceActivity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(activity, EventSettingsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("dev_uuid", activity.deviceInfo.uuid);
        bundle.putString("dev_uid", activity.deviceInfo.devUid);
        intent.putExtras(bundle);
        // Request code 3 lets EditDeviceActivity tell this reply apart from other screens' results
        // in its onActivityResult.
        activity.startActivityForResult(intent, 3);
    }
}
