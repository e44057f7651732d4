/*
 * Toggles push notifications for the edited device. It marks the activity as awaiting a result,
 * shows the processing text on the loading layout and starts PushRequestTask. Only after that does
 * it flip notificationMode and add or remove the device's mapping in one push registry.
 */
package com.tutk.kalay;

import android.view.View;

import com.push.googlefcm.FcmRegistry;
import com.push.xinge.PushRegistry;
import com.tutk.kalay.push.PushRequestTask;
import com.tutk.shamolang.video.R;

class PushToggleClickListener implements View.OnClickListener {
    final EditDeviceActivity activity;

    PushToggleClickListener(EditDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.awaitingResult = true;
        activity.loadingLayout.setVisibility(View.VISIBLE);
        activity.progressText.setText(activity.getText(R.string.txt_processing));
        PushRequestTask.start(activity);
        // Only a mode of exactly 1 counts as on; it is set to 0 and the mapping is removed. Any
        // other value, such as 0, becomes 1 and the mapping is added.
        if (activity.deviceInfo.notificationMode == 1) {
            activity.deviceInfo.notificationMode = 0;
            // The flag picks which registry gets the mapping, keyed by devUid.
            if (FcmRegistry.enabled) {
                FcmRegistry.removeMapping(activity, activity.deviceInfo.devUid);
                return;
            } else {
                PushRegistry.removeMapping(activity, activity.deviceInfo.devUid);
                return;
            }
        }
        activity.deviceInfo.notificationMode = 1;
        if (FcmRegistry.enabled) {
            FcmRegistry.addMapping(activity, activity.deviceInfo.devUid);
        } else {
            PushRegistry.addMapping(activity, activity.deviceInfo.devUid);
        }
    }
}
