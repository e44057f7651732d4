package com.tutk.kalay;

import android.content.Intent;
import android.view.View;

class DeviceWiFiListener implements View.OnClickListener {
   final DeviceInfoFragment owner;

   DeviceWiFiListener(DeviceInfoFragment owner) {
      this.owner = owner;
   }

   public void onClick(View view) {
      Intent intent = new Intent(this.owner.activity, DeviceWiFiInfoActivity.class);
      intent.putExtra("dev_uuid", this.owner.activity.deviceInfo.uuid);
      intent.putExtra("dev_uid", this.owner.activity.deviceInfo.devUid);
      // The result comes back to owner.activity's onActivityResult with request code 5. The uid
      // and devUid keys pair the same way as for the SD card screen.
      this.owner.activity.startActivityForResult(intent, 5);
   }
}
