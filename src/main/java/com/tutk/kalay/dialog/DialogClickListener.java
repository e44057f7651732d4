/*
 * Dismisses the owning SingleOkCancelDialog on any click. It then reports the cancel button as
 * onCancel and the single button as onConfirm to the listener, when one is set.
 */
package com.tutk.kalay.dialog;

import android.view.View;

import com.tutk.shamolang.video.R;

class DialogClickListener implements View.OnClickListener {

    final SingleOkCancelDialog dialog;
    
    DialogClickListener(SingleOkCancelDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        // Dismissal comes first, so a listener that opens another dialog does so after this one is
        // gone; clicks on any other view id only dismiss.
        dialog.dismiss();
        int id = v.getId();
        if (id != R.id.btnCancel) {
            if (id == R.id.btnSingle && dialog.listener != null) {
                dialog.listener.onConfirm();
            }
        } else if (dialog.listener != null) {
            dialog.listener.onCancel();
        }
    }
}
