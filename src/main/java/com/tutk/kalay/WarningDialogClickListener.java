/*
 * Turns a button tap into the dialog's OK or cancel callback, chosen by view id; any other id does
 * nothing.
 */
package com.tutk.kalay;

import android.view.View;

import com.tutk.shamolang.video.R;

class WarningDialogClickListener implements View.OnClickListener {
   final WarningDialog warnDialog;

   WarningDialogClickListener(WarningDialog warnDialog) {
      this.warnDialog = warnDialog;
   }

   public void onClick(View view) {
      int id = view.getId();
      if(id == R.id.btnCancel) {
         // Cleared too, so the listener's dismiss does not report cancel a second time.
         this.warnDialog.cancelOnDetach = false;
         this.warnDialog.notifyCancel(this.warnDialog);
      } else if(id == R.id.btnOK) {
         // Cleared before onOk so that a later detach does not also report cancel.
         this.warnDialog.cancelOnDetach = false;
         this.warnDialog.notifyOk(this.warnDialog, "");
      }
   }
}
