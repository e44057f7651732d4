package com.tutk.kalay;

import android.app.Activity;
import android.content.Intent;

// Ends a Wi-Fi set-up that timed out: RESULT_OK with add_status false, then finish.
class SetWiFiTimeoutRunnable implements Runnable {
    final SetWiFiStatusHandlerCallback callback;

    SetWiFiTimeoutRunnable(SetWiFiStatusHandlerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.putExtra("add_status", false);
        callback.activity.setResult(Activity.RESULT_OK, intent);
        callback.activity.finish();
    }
}
