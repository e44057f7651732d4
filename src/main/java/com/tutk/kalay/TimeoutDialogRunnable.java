/*
 * Shows the live view's timeout message when run, after first queuing HideLoadingViewsTask on the
 * UI thread to hide the loading views.
 */
package com.tutk.kalay;

import android.app.AlertDialog;

import com.tutk.shamolang.video.R;

class TimeoutDialogRunnable implements Runnable {
    final LiveViewActivity activity;

    TimeoutDialogRunnable(LiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A finishing activity gets neither the hide task nor the dialog, so no dialog opens for
        // an activity that is closing.
        if (!activity.isFinishing()) {
            DebugLog.log("LiveViewActivity", "==== delayRunDlg Run ====");
            activity.runOnUiThread(new HideLoadingViewsTask(this));
            AlertDialog alertDialog = new MessageDialog(activity, activity.getText(R.string.txtTimeout).toString(), activity.getText(R.string.ok).toString());
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            alertDialog.show();
        }
    }
}
