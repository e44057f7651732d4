/*
 * Turns the timeout into message 101 on the activity's handler, where the callback reports failure
 * and stops the camera.
 */
package com.tutk.kalay;

class SetWiFiStatusTimeoutRunnable implements Runnable {
    final SetWiFiStatusActivity activity;

    SetWiFiStatusTimeoutRunnable(SetWiFiStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.handler.sendEmptyMessage(101);
    }
}
