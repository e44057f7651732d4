/*
 * Confirms a nickname typed into the device-name dialog. An empty name shows a message dialog and
 * keeps the name dialog open. Otherwise a changed name is written to the activity's label, to its
 * DeviceInfo and to the device database, and the dialog closes.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.tutk.shamolang.video.R;

class DeviceNameConfirmListener implements View.OnClickListener {
    final DeviceSettingHolder owner;
    final EditText text;
    final AlertDialog dialog;

    DeviceNameConfirmListener(DeviceSettingHolder owner, EditText text, AlertDialog dialog) {
        this.owner = owner;
        this.text = text;
        this.dialog = dialog;
    }

    @Override  // android.view.View.OnClickListener
    public void onClick(View view) {
        String nickname = this.text.getText().toString();
        // The text is not trimmed, so a name of only spaces passes this check.
        if (nickname.length() == 0) {
            MessageDialog messageDialog = new MessageDialog(this.owner.activity, this.owner.activity.getText(R.string.tips_all_field_can_not_empty).toString(), this.owner.activity.getText(R.string.ok).toString());
            messageDialog.setCanceledOnTouchOutside(false);
            messageDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            messageDialog.show();
            if (!this.text.isFocused()) {
                this.text.requestFocus();
                messageDialog.dismiss();
            }
        } else {
            // The comparison ignores case, so renaming "cam" to "CAM" counts as no change: nothing
            // is shown or saved, and the dialog just closes.
            if (!nickname.equalsIgnoreCase(this.owner.activity.deviceInfo.nickname)) {
                this.owner.activity.nicknameText.setText(nickname);
                this.owner.activity.deviceInfo.nickname = nickname;
                DeviceDatabaseHelper databaseHelper = new DeviceDatabaseHelper(this.owner.activity);
                // A new helper is made on each save; the 4th and 5th arguments are passed as empty
                // strings, and the other values come from the already updated DeviceInfo.
                databaseHelper.updateDevice(this.owner.activity.deviceInfo.id, this.owner.activity.deviceInfo.devUid, this.owner.activity.deviceInfo.nickname, "", "", this.owner.activity.deviceInfo.viewAcc, this.owner.activity.deviceInfo.viewPwd, this.owner.activity.deviceInfo.eventNotification, this.owner.activity.deviceInfo.cameraChannel);
            }
            this.dialog.dismiss();
        }
    }
}
