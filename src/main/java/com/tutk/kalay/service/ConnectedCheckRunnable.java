/*
 * Runs 2000 ms after channel 0 reports connected. While the service is still setting up, it stops
 * channel 0, disconnects and unregisters the listener, then stores the device through addDevice.
 */
package com.tutk.kalay.service;

import com.tutk.kalay.DebugLog;

class ConnectedCheckRunnable implements Runnable {

    final ServiceMessageHandler handlerCallback;

    ConnectedCheckRunnable(ServiceMessageHandler handlerCallback) {
        this.handlerCallback = handlerCallback;
    }

    @Override
    public void run() {
        if (this.handlerCallback.service.isSetting) {
            DebugLog.log(this.handlerCallback.service.logTag, " ==== CONNECTION_STATE_CONNECTED ====");
            if (this.handlerCallback.service.camera != null) {
                this.handlerCallback.service.camera.TK_stop(0);
                this.handlerCallback.service.camera.TK_disconnect();
                this.handlerCallback.service.camera.TK_unregisterIOTCListener(this.handlerCallback.service.cameraListener);
            }
            this.handlerCallback.service.addDevice();
        }
        // Cleared in both branches, so the attempt ends here whether or not a device was added; if
        // a wrong-password state already cleared the flag, this run does nothing.
        this.handlerCallback.service.isSetting = false;
    }
}
