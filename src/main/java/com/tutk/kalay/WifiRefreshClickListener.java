/*
 * Asks the device for its Wi-Fi access point list when refresh is pressed, and does nothing if
 * there is no device. An unconnected session is first connected by UID and started on channel 0
 * with the view account and password. The list is requested without waiting for that connect. The
 * button is then disabled, progress is shown and timeoutRunnable is posted for 20 s.
 */
package com.tutk.kalay;

import android.view.View;

class WifiRefreshClickListener implements View.OnClickListener {
    final SetWiFiDialogActivity activity;

    WifiRefreshClickListener(SetWiFiDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.device != null) {
            if (!this.activity.device.isSessionConnected()) {
                DebugLog.debug("SetWiFiActivity", "==== ! myCamera.isSessionConnected() ====");
                this.activity.device.connect(this.activity.deviceUid);
                this.activity.device.start(0, this.activity.viewAccount, this.activity.viewPassword);
            }
            this.activity.device.listWifiAps();
            DebugLog.debug("SetWiFiActivity", "==== clickrefreshWifi IOTYPE_USER_IPCAM_LISTWIFIAP_REQ send =====");
            this.activity.refreshing = true;
            this.activity.refreshButton.setEnabled(false);
            this.activity.refreshProgress.setVisibility(View.VISIBLE);
            this.activity.wifiListPending = true;
            this.activity.cancelTimeout();
            this.activity.handler.postDelayed(this.activity.timeoutRunnable, 20000);
        }
    }
}
