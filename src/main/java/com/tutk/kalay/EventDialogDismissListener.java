/*
 * Click listener that only dismisses the AlertDialog it was built with; the activity reference is
 * kept but not touched in onClick.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;

class EventDialogDismissListener implements View.OnClickListener {
    final EventListActivity activity;
    final AlertDialog dialog;

    EventDialogDismissListener(EventListActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
