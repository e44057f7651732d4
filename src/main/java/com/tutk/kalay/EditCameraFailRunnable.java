/*
 * Hides the loading layout and shows a MessageDialog with the edit-camera-failure text and an OK
 * label. setCanceledOnTouchOutside(false) stops outside taps from closing it, and the window
 * animation is set before show.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;

import com.tutk.shamolang.video.R;

class EditCameraFailRunnable implements Runnable {
    final DeviceWiFiInfoActivity activity;

    EditCameraFailRunnable(DeviceWiFiInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.loadingLayout.setVisibility(View.GONE);
        AlertDialog dialog = new MessageDialog(this.activity, this.activity.getText(R.string.tips_edit_camera_fail).toString(), this.activity.getText(R.string.ok).toString());
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
        dialog.show();
    }
}
