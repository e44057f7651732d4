/*
 * Handles the OK button: dismisses the dialog first, then calls onConfirm on the static
 * ConfirmDialog.listener, skipping the call when it is null.
 */
package com.tutk.kalay;

import android.view.View;

class ConfirmDialogOkListener implements View.OnClickListener {
    final ConfirmDialog dialog;

    ConfirmDialogOkListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (ConfirmDialog.listener != null) {
            ConfirmDialog.listener.onConfirm();
        }
    }
}
