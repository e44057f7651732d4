/*
 * Routes broadcasts by their action. A removal looks up both the device record and the camera by
 * uuid and uid, ignoring case, and removes them only when both are found and the list fragment
 * exists. An add opens the live view after a delay, and any other action is handled as an event
 * intent.
 */
package com.tutk.kalay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tutk.kalay.camera.DeviceCamera;

/**
 * Receives the main screen's three broadcasts: a device removed in its settings, a device added by
 * NetworkChangeService, and a push event.
 */
class PushReceiver extends BroadcastReceiver {
    final NewMultiViewActivity activity;

    PushReceiver(NewMultiViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The constant comes first, so a null action falls through to handleEventIntent instead of
        // throwing.
        if ("deleteReceiver".equals(action)) {
            String uuid = intent.getStringExtra("dev_uuid");
            String uid = intent.getStringExtra("dev_uid");
            DeviceInfo deviceInfo = null;
            for (DeviceInfo info : InitCamActivity.devices) {
                // The stored uuid and devUid are dereferenced, so they must be non-null. A missing
                // extra just never matches, because equalsIgnoreCase(null) is false.
                if (info.uuid.equalsIgnoreCase(uuid) && info.devUid.equalsIgnoreCase(uid)) {
                    deviceInfo = info;
                    break;
                }
            }
            DeviceCamera camera = null;
            for (DeviceCamera cam : InitCamActivity.cameras) {
                // The first match in each list wins; later duplicates are left alone.
                if (cam.getUuid().equalsIgnoreCase(uuid) && cam.getUid().equalsIgnoreCase(uid)) {
                    camera = cam;
                    break;
                }
            }
            if (camera != null && deviceInfo != null && activity.deviceListFragment != null) {
                // The true flag is passed on to removeCamera together with the matched camera and
                // device record.
                activity.deviceListFragment.removeCamera(camera, deviceInfo, true);
            }
        } else if ("android.saisi.automatically_add".equals(action)) {
            activity.openLiveViewDelayed(intent);
        } else {
            activity.handleEventIntent(intent);
        }
    }
}
