/*
 * Marks the activity as disconnected, reconnects its camera to devUid, restarts channel 0 with the
 * stored view account and password, and logs the reconnect.
 */
package com.tutk.kalay;

import com.tutk.utils.LogUtils;

class ReconnectTask implements Runnable {
    final SetWiFiStatusHandlerCallback callback;

    ReconnectTask(SetWiFiStatusHandlerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.activity.connected = false;
        this.callback.activity.camera.connect(this.callback.activity.devUid);
        this.callback.activity.camera.start(0, this.callback.activity.viewAccount, this.callback.activity.viewPassword);
        LogUtils.E(this.callback.activity.tag, "重新连线");
    }
}
