/*
 * Closes the password dialog when Cancel is tapped, then tells the optional PasswordCallback the
 * entry was cancelled, so the callback runs after the dialog is dismissed.
 */
package com.tutk.kalay.bean;

import android.app.AlertDialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final VideoApplication application;
    final AlertDialog dialog;
    final PasswordCallback callback;

    CancelClickListener(VideoApplication application, AlertDialog dialog, PasswordCallback callback) {
        this.application = application;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (callback != null)
            callback.cancel();

    }
}
