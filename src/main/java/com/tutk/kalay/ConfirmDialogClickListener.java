/*
 * Confirm button handler for an AppLifecycle dialog: it dismisses the dialog, then asks the static
 * listener, if one is set, to delete the device.
 */
package com.tutk.kalay;

import android.view.View;

class ConfirmDialogClickListener implements View.OnClickListener {
   final AppLifecycle dialog;

   ConfirmDialogClickListener(AppLifecycle dialog) {
      this.dialog = dialog;
   }

   public void onClick(View view) {
      this.dialog.dismiss();
      if(AppLifecycle.listener != null) {
         AppLifecycle.listener.onDeleteDevice();
      }

   }
}
