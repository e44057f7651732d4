/*
 * Shows a yes/no ConfirmDialog with the factory info text when the view is clicked. The dialog
 * uses the shared dialog animation and stays open on outside taps.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.view.View;

import com.tutk.shamolang.video.R;

class FactoryInfoClickListener implements View.OnClickListener {
    final EditDeviceActivity activity;

    FactoryInfoClickListener(EditDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ConfirmDialog confirmDialog = new ConfirmDialog(
                activity,
                activity.getText(R.string.txt_factory_info_txt).toString(),
                activity.getText(R.string.btnYes).toString(),
                activity.getText(R.string.btnNo).toString()
        );
        // The answer goes to WaitCallbackAdapter, which receives this listener and so can reach
        // its activity field.
        confirmDialog.setListener(new WaitCallbackAdapter(this));
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
        confirmDialog.show();
    }
}
