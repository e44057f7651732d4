/*
 * Shared click handler for SelectDialog's buttons. firstBtn calls onFirstButton and twoBtn calls
 * onSecondButton, each before dismissing; any other view id does nothing.
 */
package com.tutk.kalay;

import android.view.View;

import com.tutk.shamolang.video.R;

class SelectDialogClickListener implements View.OnClickListener {
    final SelectDialog dialog;

    SelectDialogClickListener(SelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.firstBtn:
                // The callback is skipped when null, but the dialog is still dismissed.
                if (dialog.callback != null) {
                    dialog.callback.onFirstButton();
                }
                dialog.dismiss();
                break;
            case R.id.twoBtn:
                if (dialog.callback != null) {
                    dialog.callback.onSecondButton();
                }
                dialog.dismiss();
                break;
        }
    }
}
