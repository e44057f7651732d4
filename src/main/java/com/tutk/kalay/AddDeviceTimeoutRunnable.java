/*
 * Ends a stalled add-device attempt. It clears the connecting state, hides the progress view and
 * shows a timeout dialog with a single OK button.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;

import com.tutk.shamolang.video.R;

class AddDeviceTimeoutRunnable implements Runnable {
    final AddDeviceActivity activity;

    AddDeviceTimeoutRunnable(AddDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Clearing connecting makes ConnectionStateRunnable skip adding the device if that
        // callback arrives late.
        activity.connecting = false;
        activity.progressView.setVisibility(View.GONE);
        // Outside taps are ignored, so the user must press OK to close the timeout message.
        AlertDialog alertDialog = new MessageDialog(activity, activity.getText(R.string.txtTimeout).toString(), activity.getText(R.string.ok).toString());
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
        alertDialog.show();
    }
}
