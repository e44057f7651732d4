/*
 * Click listener that only dismisses the AlertDialog passed to its constructor; no other state in
 * the owner changes.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;

class CloudDialogDismissListener implements View.OnClickListener {
    final DeviceSettingHolder owner;
    final AlertDialog dialog;

    CloudDialogDismissListener(DeviceSettingHolder owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        dialog.dismiss();
    }
}
