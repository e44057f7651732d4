package com.tutk.kalay;

class ReconnectTask2 implements Runnable {
   final EditDeviceActivity activity;

   ReconnectTask2(EditDeviceActivity activity) {
      this.activity = activity;
   }

   /**
    * The password is set before the reconnect, which then runs: stop channel 0, disconnect,
    * connect by viewAccount, start channel 0 with the password.
    */
   public void run() {
      if(this.activity.camera != null) {
         this.activity.camera.setPassword(this.activity.deviceInfo.deviceType);
         this.activity.camera.stop(0);
         this.activity.camera.disconnect();
         this.activity.camera.connect(this.activity.deviceInfo.viewAccount);
         this.activity.camera.start(0, this.activity.deviceInfo.viewPassword, this.activity.deviceInfo.deviceType);
      }

   }
}
