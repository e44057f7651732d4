/*
 * Runnable that reconnects the holder's activity device: it disconnects first, then connects again
 * using the activity's stored device UID.
 */
package com.tutk.kalay;

class CameraReconnectTask implements Runnable {
    final DeviceSettingHolder holder;

    CameraReconnectTask(DeviceSettingHolder holder) {
        this.holder = holder;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.holder.activity.device.disconnect();
        this.holder.activity.device.connect(this.holder.activity.deviceUid);
    }
}
