/*
 * Asks for confirmation before removing the camera by showing the AppLifecycle dialog with the
 * tips_remove_camera_confirm text and the shared dialog animation.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;

import com.tutk.shamolang.video.R;

class RemoveCameraClickListener implements View.OnClickListener {
    final EditDeviceActivity activity;

    RemoveCameraClickListener(EditDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AlertDialog alertDialog = new AppLifecycle(activity, activity.getText(R.string.tips_remove_camera_confirm).toString());
        // Unlike the other dialogs here, a tap outside cancels this one.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
        alertDialog.show();
    }
}
