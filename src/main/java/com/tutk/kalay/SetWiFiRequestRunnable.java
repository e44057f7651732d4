package com.tutk.kalay;

// Sends the Wi-Fi (834) on the first connect only; later connects are the device coming back.
class SetWiFiRequestRunnable implements Runnable {
    final SetWiFiStatusActivity activity;

    SetWiFiRequestRunnable(SetWiFiStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFirstConnect) {
            activity.isFirstConnect = false;
            activity.camera.setWifi(activity.ssid.getBytes(), activity.ssidPwd.getBytes(), activity.mode, activity.enctype);
        }
    }
}
