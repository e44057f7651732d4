/*
 * Closes the password-changed dialog and ends the password screen with RESULT_OK, returning the
 * activity's newPassword to the caller under the extra key "new".
 */
package com.tutk.kalay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ChangePasswordSuccessListener implements View.OnClickListener {
    final SecurityPasswordHandler handler;
    final MessageDialog dialog;

    ChangePasswordSuccessListener(SecurityPasswordHandler handler, MessageDialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        Intent intent = new Intent();
        intent.putExtra("new", handler.activity.newPassword);
        handler.activity.setResult(Activity.RESULT_OK, intent);
        handler.activity.finish();
    }
}
