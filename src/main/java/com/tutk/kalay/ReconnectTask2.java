package com.tutk.kalay;

class ReconnectTask2 implements Runnable {
   final EditDeviceActivity activity;

   ReconnectTask2(EditDeviceActivity activity) {
      this.activity = activity;
   }

   /**
    * The password is set before the reconnect, which then runs: stop channel 0, disconnect,
    * connect by devUid, start channel 0 with the password.
    */
   public void run() {
      if(this.activity.camera != null) {
         this.activity.camera.setPassword(this.activity.deviceInfo.viewPwd);
         this.activity.camera.stop(0);
         this.activity.camera.disconnect();
         this.activity.camera.connect(this.activity.deviceInfo.devUid);
         this.activity.camera.start(0, this.activity.deviceInfo.viewAcc, this.activity.deviceInfo.viewPwd);
      }

   }
}
