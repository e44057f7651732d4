package com.tutk.kalay;

import android.util.Log;
import android.view.View;

/**
 * Posted by AddDeviceHandler once the channel is up: completes the add of AddDeviceActivity.
 */
class ConnectionStateRunnable implements Runnable {
    final AddDeviceHandler handler;

    ConnectionStateRunnable(AddDeviceHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        DebugLog.log("AddDeviceActivity", " ==== CONNECTION_STATE_CONNECTED ====");
        // The device is added only while connecting is still set;
        // AddDeviceTimeoutRunnable clears it.
        if (handler.activity.connecting) {
            if (handler.activity.camera != null) {
                Log.e("IOTCamera", "---断线---, time = " + System.currentTimeMillis());
                handler.activity.camera.disconnect();
                // The old listener is unregistered before saveAndReturnDevice runs.
                handler.activity.camera.unregisterIOTCListener(handler.activity);
            }
            AddDeviceActivity addDevice = handler.activity;
            if (!addDevice.useStreamFlag) {
                addDevice.saveAndReturnDevice(addDevice.useStreamFlag);
            } else {
                addDevice.saveAndReturnDevice(addDevice.streamFlag);
            }
        }
        // The reset and hide steps always run, whether or not the device was added.
        handler.activity.resetConnection();
        handler.activity.connecting = false;
        handler.activity.progressView.setVisibility(View.GONE);
    }
}
