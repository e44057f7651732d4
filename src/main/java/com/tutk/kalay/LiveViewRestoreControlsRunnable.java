/*
 * Brings the live view controls back after a reset. It hides onlineLayout and enables the buttons
 * that LiveViewResetRunnable disabled, except the hard full-screen button.
 */
package com.tutk.kalay;

import android.view.View;

import com.tutk.shamolang.video.R;

class LiveViewRestoreControlsRunnable implements Runnable {
    final LiveViewActivity activity;

    LiveViewRestoreControlsRunnable(LiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onlineLayout.setVisibility(View.GONE);
        activity.recordButton.setEnabled(true);
        activity.soundButton.setEnabled(true);
        activity.lightButton.setEnabled(true);
        // Only the light button image is refreshed, chosen by lightOn and orientation. When the
        // light is on, portrait gives btn_tb_light_h and any other mode gives
        // btn_infrared_lamp_s_h. When it is off, the plain switch images are used.
        if (activity.frameMode != LiveViewActivity.FrameMode.PORTRAIT) {
            activity.lightButton.setBackgroundResource(activity.lightOn ? R.drawable.btn_infrared_lamp_s_h : R.drawable.btn_land_led_switch);
        } else {
            activity.lightButton.setBackgroundResource(activity.lightOn ? R.drawable.btn_tb_light_h : R.drawable.btn_light_switch);
        }
        activity.upsideButton.setEnabled(true);
        activity.snapshotButton.setEnabled(true);
        activity.qvgaButton.setEnabled(true);
        activity.eventListButton.setEnabled(true);
        activity.settingsButton.setEnabled(true);
    }
}
