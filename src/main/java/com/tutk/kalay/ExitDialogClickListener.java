/*
 * Exit button handler for a dialog shown over the live view: a tap finishes LiveViewActivity and
 * also dismisses the dialog.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;

class ExitDialogClickListener implements View.OnClickListener {
    final LiveViewActivity activity;
    final AlertDialog dialog;

    ExitDialogClickListener(LiveViewActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        dialog.dismiss();
    }
}
