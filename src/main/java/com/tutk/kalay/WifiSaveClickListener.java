/*
 * Checks the SSID and password typed in the Wi-Fi dialog and hands them to SetWiFiStatusActivity.
 * An empty SSID shows a message dialog, an empty password shows a yes/no AppLifecycle dialog, and
 * in both cases nothing is sent. Otherwise the keyboard is hidden for both fields, and mode and
 * encryption type come from the selected access point or from fixed values. The device details
 * then go out as intent extras, started for a result with request code 0.
 */
package com.tutk.kalay;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.shamolang.video.R;
import com.tutk.utils.LogUtils;

class WifiSaveClickListener implements View.OnClickListener {
    final SetWiFiDialogActivity activity;

    WifiSaveClickListener(SetWiFiDialogActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        byte encType;
        // Cleared on every click before validation, so it is false even when the SSID or password
        // check stops the save.
        InitCamActivity.enabled = false;
        // Both values are trimmed, so a password of only spaces counts as empty.
        this.activity.ssid = this.activity.ssidInput.getText().toString().trim();
        this.activity.ssidPassword = this.activity.passwordInput.getText().toString().trim();
        if (this.activity.ssid.length() == 0) {
            MessageDialog messageDialog = new MessageDialog(this.activity, this.activity.getText(R.string.txt_select_Wifi).toString(), this.activity.getText(R.string.ok).toString());
            messageDialog.setCanceledOnTouchOutside(false);
            messageDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            messageDialog.show();
        } else if (this.activity.ssidPassword.length() == 0) {
            AppLifecycle.registerActivity(this.activity);
            AppLifecycle appLifecycle = new AppLifecycle(this.activity, this.activity.getText(R.string.txtWifiPasswordInNeed).toString(), this.activity.getText(R.string.btnYes).toString(), this.activity.getText(R.string.btnNo).toString());
            appLifecycle.setCanceledOnTouchOutside(false);
            appLifecycle.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            appLifecycle.show();
        } else {
            InputMethodManager inputMethodManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(this.activity.ssidInput.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(this.activity.passwordInput.getWindowToken(), 0);
            byte mode = 0;
            // selectedIndex above -1 means an entry of the static wifiApList is chosen; its mode
            // and enctype are used only when a device is present, and otherwise both stay 0.
            if (this.activity.selectedIndex > -1) {
                AVIOCTRLDEFs.SWifiAp sWifiAp = SetWiFiDialogActivity.wifiApList.get(this.activity.selectedIndex);
                if (this.activity.device != null) {
                    mode = sWifiAp.mode;
                    encType = sWifiAp.enctype;
                } else {
                    encType = 0;
                }
            } else if (this.activity.device != null) {
                mode = 1;
                encType = 6;
            } else {
                encType = 0;
            }
            LogUtils.I("SetWiFiStatusActivity", "mode = " + ((int) mode) + ", enctype = " + ((int) encType));
            Intent intent = new Intent(this.activity, SetWiFiStatusActivity.class);
            intent.putExtra("dev_uid", this.activity.deviceUid);
            intent.putExtra("dev_nickname", this.activity.deviceNickname);
            intent.putExtra("view_acc", this.activity.viewAccount);
            intent.putExtra("view_pwd", this.activity.viewPassword);
            intent.putExtra("dev_type", this.activity.deviceType);
            intent.putExtra("ssid", this.activity.ssid);
            intent.putExtra("ssidPwd", this.activity.ssidPassword);
            // mode and encType are bytes, so the byte overload of putExtra is used and the
            // receiver has to read them as byte extras, e.g. with getByteExtra.
            intent.putExtra("mode", mode);
            intent.putExtra("enctype", encType);
            this.activity.startActivityForResult(intent, 0);
        }
    }
}
