package com.tutk.kalay;

/**
 * Answers the 30-minute live view prompt. Cancel leaves the screen; ok restarts the stream and
 * arms the next prompt.
 */
class DelayedDialogCallback implements WarningDialog.OkCancelListener {
   final Delay30MinRunnable liveView;
   final WarningDialog dialog;

   DelayedDialogCallback(Delay30MinRunnable liveView, WarningDialog dialog) {
      this.liveView = liveView;
      this.dialog = dialog;
   }

   @Override
   public void onCancel() {
      this.dialog.dismiss();
      this.liveView.activity.exitOnBack(0);
   }

   @Override
   public void onOk() {
      this.dialog.dismiss();
      if(this.liveView.activity.myCamera != null) {
         if(this.liveView.activity.softMonitor != null) {
            this.liveView.activity.softMonitor.deattachCamera();
         }

         if(this.liveView.activity.hardMonitor != null) {
            this.liveView.activity.hardMonitor.deattachCamera();
         }

         this.liveView.activity.myCamera.stopShow(this.liveView.activity.cameraChannel);
         // Waits 500 ms after stopShow before StartShowRunnable shows the channel again.
         this.liveView.activity.eventHandler.postDelayed(new StartShowRunnable(this), 500L);
      }

      // Rearms the prompt 1800000 ms (30 min) later, even when there is no camera.
      this.liveView.activity.eventHandler.postDelayed(this.liveView.activity.thirtyMinRunnable, 1800000L);
   }
}
