/*
 * Receives the result of the password dialog shown after a wrong-password state. Cancel ends the
 * attempt with the add-failed toast, while a non-empty entry replaces the service password and
 * reconnects.
 */
package com.tutk.kalay.service;

import android.text.TextUtils;
import android.widget.Toast;

import com.tutk.kalay.bean.PasswordCallback;
import com.tutk.shamolang.video.R;

class PasswordInputHandler
    implements PasswordCallback {

    final NetworkChangeService service;

    PasswordInputHandler(NetworkChangeService service) {
        this.service = service;
    }

    @Override
    public void cancel() {
        this.service.isSetting = false;
        this.service.notifyAddFailed();
    }

    @Override
    public void onPasswordEntered(String password) {
        // Stored even when empty; an empty entry only shows a prompt toast and neither reconnects
        // nor reports failure.
        this.service.password = password;
        if (TextUtils.isEmpty(this.service.password)) {
            Toast.makeText(this.service, this.service.getString(R.string.txt_input_password), Toast.LENGTH_SHORT).show();
        } else {
            this.service.connectDevice();
        }
    }
}
