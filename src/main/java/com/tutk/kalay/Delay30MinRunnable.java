/*
 * When run, builds a yes/no warning dialog over the live view and shows it; DelayedDialogCallback
 * handles the answer.
 */
package com.tutk.kalay;

import com.tutk.shamolang.video.R;

class Delay30MinRunnable implements Runnable {
   final LiveViewActivity activity;

   Delay30MinRunnable(LiveViewActivity activity) {
      this.activity = activity;
   }

   public void run() {
      DebugLog.debug("LiveViewActivity", "==== delayRun30Min Run ====");
      WarningDialog dialog = new WarningDialog(this.activity, this.activity.getText(R.string.txtliveview).toString(), this.activity.getText(R.string.btnNo).toString(), this.activity.getText(R.string.btnYes).toString(), false);
      dialog.setListener(new DelayedDialogCallback(this, dialog));
      // The dialog is shown only while the activity is not finishing, so no window is attached to
      // a closing activity.
      if(!this.activity.isFinishing()) {
         dialog.show();
      }

   }
}
