/*
 * Runs when the sensitivity change gets no reply in time. It clears isWaiting so
 * SensitivityHandler ignores a late reply, hides the spinner, and shows a timeout message that a
 * touch outside does not close.
 */
package com.tutk.kalay;

import android.view.View;

import com.tutk.shamolang.video.R;

class SensitivityTimeoutTask implements Runnable {
   final SensitivityActivity activity;

   SensitivityTimeoutTask(SensitivityActivity sensActivity) {
      this.activity = sensActivity;
   }

   public void run() {
      this.activity.isWaiting = false;
      this.activity.progressView.setVisibility(View.GONE);
      MessageDialog messageDialog = new MessageDialog(this.activity, this.activity.getText(R.string.txtTimeout).toString(), this.activity.getText(R.string.ok).toString());
      messageDialog.setCanceledOnTouchOutside(false);
      messageDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
      messageDialog.show();
   }
}
