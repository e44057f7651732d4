package com.tutk.kalay;

import android.content.Intent;
import android.view.View;

class EditDeviceSdCardListener implements View.OnClickListener {
   final EditDeviceActivity activity;

   EditDeviceSdCardListener(EditDeviceActivity activity) {
      this.activity = activity;
   }

   /**
    * dev_uuid carries uid and dev_uid carries devUid. SDCardInfoActivity must read the keys
    * with this pairing.
    */
   public void onClick(View view) {
      Intent intent = new Intent(this.activity, SDCardInfoActivity.class);
      intent.putExtra("dev_uuid", this.activity.deviceInfo.uuid);
      intent.putExtra("dev_uid", this.activity.deviceInfo.devUid);
      this.activity.startActivity(intent);
   }
}
