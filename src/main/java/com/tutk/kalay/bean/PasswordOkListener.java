/*
 * Handles the OK button of the password dialog. The dialog closes only when the field holds text,
 * yet the optional callback gets the entered text on every tap, an empty one included, and in that
 * case the dialog stays open.
 */
package com.tutk.kalay.bean;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

class PasswordOkListener implements View.OnClickListener {
    final VideoApplication application;
    final EditText input;
    final AlertDialog dialog;
    final PasswordCallback callback;

    PasswordOkListener(VideoApplication application, EditText input, AlertDialog dialog, PasswordCallback callback) {
        this.application = application;
        this.input = input;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(input.getText().toString()))
            dialog.dismiss();
        if (callback != null)
            callback.onPasswordEntered(input.getText().toString());

    }
}
