package com.tutk.kalay;

import android.util.Log;

/**
 * The field named activity holds the AddDeviceHandler, so the activity is activity.activity.
 */
class ConnectionStateRunnable implements Runnable {
    final AddDeviceHandler activity;

    ConnectionStateRunnable(AddDeviceHandler handler) {
        this.activity = handler;
    }

    @Override
    public void run() {
        DebugLog.log("AddDeviceActivity", " ==== CONNECTION_STATE_CONNECTED ====");
        // The device is added only while connecting is still set;
        // AddDeviceTimeoutRunnable clears it.
        if (activity.activity.connecting) {
            if (activity.activity.camera != null) {
                Log.e("IOTCamera", "---断线---, time = " + System.currentTimeMillis());
                activity.activity.camera.disconnect();
                // The old listener is unregistered before reViewAVIntent runs.
                activity.activity.camera.unregisterIOTCListener(activity.activity);
            }
            AddDeviceActivity addDevice = activity.activity;
            if (!addDevice.useStreamFlag) {
                addDevice.reViewAVIntent(addDevice.useStreamFlag);
            } else {
                addDevice.reViewAVIntent(addDevice.streamFlag);
            }
        }
        // The reset and hide steps always run, whether or not the device was added.
        activity.activity.resetConnection();
        activity.activity.connecting = false;
        activity.activity.progressView.setVisibility(8);
    }
}
