/*
 * Timer tick for the Wi-Fi status screen that posts PercentUpdateRunnable to the UI thread,
 * because the timer runs on its own thread.
 */
package com.tutk.kalay;

import java.util.TimerTask;

class WiFiStatusTask extends TimerTask {

    final SetWiFiStatusActivity activity;

    WiFiStatusTask(SetWiFiStatusActivity statusActivity) {
        activity = statusActivity;
    }

    public void run() {
        activity.runOnUiThread(new PercentUpdateRunnable(this));
    }
}
