/*
 * Sets infoWifiText on the edit-device activity to the given text, and skips this while that view
 * is unassigned.
 */
package com.tutk.kalay;

class SetTextRunnable implements Runnable {
    final EditDeviceActivity activity;
    final String text;

    SetTextRunnable(EditDeviceActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        if (activity.infoWifiText != null) {
            activity.infoWifiText.setText(text);
        }
    }
}
