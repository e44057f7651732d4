/*
 * Answers the live view's single OK/Cancel dialog: confirming starts the Wi-Fi setup on
 * LiveViewActivity, and cancelling does nothing.
 */
package com.tutk.kalay;

import com.tutk.kalay.dialog.SingleOkCancelDialog;

class LiveViewCallbackListener implements SingleOkCancelDialog.OnDialogActionListener {
    final LiveViewActivity activity;

    LiveViewCallbackListener(LiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.startWifiSetup();
    }

    @Override
    public void onCancel() {
    }
}
