/*
 * Runnable that hides the held DeviceWiFiInfoActivity's loading layout, logs, then finishes that
 * activity; it touches views, so it must run on the UI thread.
 */
package com.tutk.kalay;

import android.view.View;

class DeviceWiFiInfoFinishRunnable implements Runnable {
    final DeviceWiFiInfoActivity activity;

    DeviceWiFiInfoFinishRunnable(DeviceWiFiInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.loadingLayout.setVisibility(View.GONE);
        DebugLog.info("DeviceWiFiInfoActivity", "10s finish() end");
        this.activity.finish();
    }
}
