package com.tutk.kalay;

import android.view.View;

// DeviceWiFiInfoActivity's refresh button: asks for the access point list again (832) under the
// loading overlay and a fresh 20 s timeout.
class RefreshClickListener implements View.OnClickListener {
    final DeviceWiFiInfoActivity activity;

    RefreshClickListener(DeviceWiFiInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.camera != null) {
            activity.camera.listWifiAps();
            activity.refreshButton.setEnabled(false);
            activity.loadingLayout.setVisibility(View.VISIBLE);
            activity.waitingForList = true;
            activity.cancelTimeout();
            activity.handler.postDelayed(activity.timeoutRunnable, 20000);
        }
    }
}
