/*
 * Cancel button handler for an AppLifecycle dialog: it dismisses the dialog, then reports cancel
 * to the static listener when one is set.
 */
package com.tutk.kalay;

import android.view.View;

class ConfirmDialogCancelListener2 implements View.OnClickListener {
   final AppLifecycle dialog;

   ConfirmDialogCancelListener2(AppLifecycle dialog) {
      this.dialog = dialog;
   }

   public void onClick(View view) {
      this.dialog.dismiss();
      if(AppLifecycle.listener != null) {
         AppLifecycle.listener.cancel();
      }
   }
}
