/*
 * Dismisses the dialog, sets the static liveViewOpened flag, then fires a click on the activity's
 * onlineLayout so that view's own click handler runs.
 */
package com.tutk.kalay;

import android.view.View;

class DialogConfirmClickListener implements View.OnClickListener {
    final LiveViewHandler ref;
    final MessageDialog dialog;

    DialogConfirmClickListener(LiveViewHandler ref, MessageDialog dialog) {
        this.ref = ref;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        NewMultiViewActivity.liveViewOpened = true;
        this.ref.activity.onlineLayout.performClick();
    }
}
