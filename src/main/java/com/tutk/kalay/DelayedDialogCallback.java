/*
 * Handles the two buttons of the live view prompt: cancel leaves the screen through exitOnBack(0),
 * and OK restarts the stream and rearms the same prompt.
 */
package com.tutk.kalay;

class DelayedDialogCallback implements WarningDialog.OkCancelListener {
   final Delay30MinRunnable promptRunnable;
   final WarningDialog dialog;

   DelayedDialogCallback(Delay30MinRunnable promptRunnable, WarningDialog dialog) {
      this.promptRunnable = promptRunnable;
      this.dialog = dialog;
   }

   @Override
   public void onCancel() {
      this.dialog.dismiss();
      this.promptRunnable.activity.exitOnBack(0);
   }

   @Override
   public void onOk() {
      this.dialog.dismiss();
      // When a camera exists, both monitors detach before stopShow. StartShowRunnable is posted
      // 500 ms later to restart the stream.
      if(this.promptRunnable.activity.myCamera != null) {
         if(this.promptRunnable.activity.softMonitor != null) {
            this.promptRunnable.activity.softMonitor.deattachCamera();
         }

         if(this.promptRunnable.activity.hardMonitor != null) {
            this.promptRunnable.activity.hardMonitor.deattachCamera();
         }

         this.promptRunnable.activity.myCamera.stopShow(this.promptRunnable.activity.cameraChannel);
         this.promptRunnable.activity.eventHandler.postDelayed(new StartShowRunnable(this), 500L);
      }

      // Reposts the activity's thirtyMinRunnable after 1800000 ms (30 minutes), so the prompt
      // returns after every OK. This runs even when myCamera is null.
      this.promptRunnable.activity.eventHandler.postDelayed(this.promptRunnable.activity.thirtyMinRunnable, 1800000L);
   }
}
