/*
 * Cancel button handler: ends the password screen with RESULT_CANCELED and no data, so the caller
 * receives no new password.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.view.View;

class SecurityPasswordCancelListener implements View.OnClickListener {
    final SecurityPasswordActivity activity;

    SecurityPasswordCancelListener(SecurityPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
