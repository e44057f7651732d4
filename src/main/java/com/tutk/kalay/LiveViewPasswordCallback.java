package com.tutk.kalay;

import android.text.TextUtils;

import com.tutk.kalay.bean.PasswordCallback;

/**
 * The password asked for after a wrong-password report: it is stored and the device connected
 * again with it.
 */
class LiveViewPasswordCallback implements PasswordCallback {
    final LiveViewActivity activity;

    LiveViewPasswordCallback(LiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPasswordEntered(String password) {
        // An empty entry keeps the dialog open and changes nothing.
        if (TextUtils.isEmpty(password)) {
            return;
        }
        activity.deviceInfo.viewPwd = password;
        activity.oldPassword = password;
        new DeviceDatabaseHelper(activity).updatePassword(activity.devUid, password);
        activity.myCamera.disconnect();
        activity.myCamera.connect(activity.devUid);
    }

    @Override
    public void cancel() {
    }
}
