package com.tutk.kalay;

import android.view.View;

/**
 * Closes the password screen without a change.
 */
class SecurityPasswordCancelListener implements View.OnClickListener {
    final SecurityPasswordActivity activity;

    SecurityPasswordCancelListener(SecurityPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 0 is Activity.RESULT_CANCELED, so the caller gets no new password.
        activity.setResult(0);
        activity.finish();
    }
}
