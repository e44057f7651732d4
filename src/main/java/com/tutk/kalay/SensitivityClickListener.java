/*
 * Opens the sensitivity picker for the current device, passing its UID, its UUID and the selected
 * sensitivity position under sens, and waits under request code 0 for the choice to return to
 * EventSettingsActivity.onActivityResult.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class SensitivityClickListener implements View.OnClickListener {

    final EventSettingsActivity activity;

    SensitivityClickListener(EventSettingsActivity eventSettingsActivity) {
        activity = eventSettingsActivity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(activity, SensitivityActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("dev_uid", activity.devUid);
        bundle.putString("dev_uuid", activity.devUuid);
        bundle.putInt("sens", activity.sensPosition);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 0);
    }
}
