/*
 * Runs when no set-password reply arrived within the 20 seconds armed on submit. It clears
 * submitting so a late reply is ignored, hides progress and shows a timeout dialog.
 */
package com.tutk.kalay;

import android.view.View;

import com.tutk.shamolang.video.R;

class SecurityPasswordTimeoutRunnable implements Runnable {
    final SecurityPasswordActivity activity;

    SecurityPasswordTimeoutRunnable(SecurityPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.submitting = false;
        activity.progressView.setVisibility(View.GONE);
        MessageDialog dialog = new MessageDialog(activity, activity.getText(R.string.txtTimeout).toString(), activity.getText(R.string.ok).toString());
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
        dialog.show();
    }
}
