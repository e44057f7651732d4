/*
 * Handles the cancel button: dismisses the dialog first, then calls cancel on the static
 * ConfirmDialog.listener if one is set.
 */
package com.tutk.kalay;

import android.view.View;

class ConfirmDialogCancelListener implements View.OnClickListener {
    final ConfirmDialog dialog;

    ConfirmDialogCancelListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (ConfirmDialog.listener != null) {
            ConfirmDialog.listener.cancel();
        }
    }
}
