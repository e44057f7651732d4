/*
 * Undoes a pending recording mode change when no answer came. Waiting ends, the spinner hides, the
 * list's selection goes back to the starting mode (or -1 with no "mode" extra), and a timeout
 * message appears that a touch outside cannot close.
 */
package com.tutk.kalay;

import android.view.View;
import android.widget.ListView;

import com.tutk.shamolang.video.R;

class SetRecModeTimeoutRunnable implements Runnable {
   final SetRecModeActivity activity;

   SetRecModeTimeoutRunnable(SetRecModeActivity setRecActivity) {
      this.activity = setRecActivity;
   }

   public void run() {
      this.activity.isWaiting = false;
      this.activity.progressView.setVisibility(View.GONE);
      // The device kept its mode, so the list marks the one it had again.
      this.activity.selectedIndex = this.activity.getIntent().getIntExtra("mode", -1);
      ((ListView) this.activity.findViewById(R.id.lvTimeZone)).invalidateViews();
      MessageDialog messageDialog = new MessageDialog(this.activity, this.activity.getText(R.string.txtTimeout).toString(), this.activity.getText(R.string.ok).toString());
      messageDialog.setCanceledOnTouchOutside(false);
      messageDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
      messageDialog.show();
   }
}
