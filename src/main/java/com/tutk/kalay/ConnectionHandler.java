/*
 * Turns connection status and command replies for the device list screen into updates on the
 * matching device entry and calls into InitCamActivity. handleMessage reads the uuid in
 * requestDevice and the raw payload from the message bundle. It then looks up the first entry in
 * InitCamActivity.devices and in InitCamActivity.cameras whose uuid matches without regard to
 * case, and switches on message.what. Status codes 1 to 8 rewrite the device's connectionStatus
 * text and selected flag, in some cases disconnect the camera, and report to the activity. Codes
 * 817, 819 and 897 pass the reply payload on to the activity.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tutk.IOTC.Packet;
import com.tutk.kalay.camera.DeviceCamera;
import com.tutk.shamolang.video.R;

class ConnectionHandler extends Handler {
   /**
    * Used for the localized status strings and for every callback made below.
    */
   final InitCamActivity activity;

   ConnectionHandler(InitCamActivity activity) {
      this.activity = activity;
   }

   public void handleMessage(Message message) {
      super.handleMessage(message);
      Bundle data = message.getData();
      String requestDevice = data.getString("requestDevice");
      byte[] payload = data.getByteArray("data");
      new Intent();
      new Bundle();
      // device and camera stay null when nothing matches. A null requestDevice also matches
      // nothing, since equalsIgnoreCase(null) returns false. The status cases check for null
      // before touching them, and the reply cases pass the nulls on to the activity.
      DeviceInfo device = null;
      for(int i = 0; i < InitCamActivity.devices.size(); ++i) {
         if(InitCamActivity.devices.get(i).uuid.equalsIgnoreCase(requestDevice)) {
            device = InitCamActivity.devices.get(i);
            break;
         }
      }

      DeviceCamera camera = null;
      for(int i = 0; i < InitCamActivity.cameras.size(); ++i) {
         if(InitCamActivity.cameras.get(i).getUuid().equalsIgnoreCase(requestDevice)) {
            camera = InitCamActivity.cameras.get(i);
            break;
         }
      }

      switch(message.what) {
         case 1:
            // Connecting is written only while the session or channel 0 is still down, so a late
            // connecting message cannot overwrite a connected status.
            if(camera != null && (!camera.isSessionConnected() || !camera.isChannelConnected(0)) && device != null) {
               device.connectionStatus = this.activity.getText(R.string.connstus_connecting).toString();
               device.selected = false;
            }

            this.activity.onConnecting(true);
            break;
         case 2:
            // Connected is recorded only when both the session and channel 0 are up, and the
            // device is then bound to channel 0.
            if(camera != null && camera.isSessionConnected() && camera.isChannelConnected(0) && device != null) {
               device.connectionStatus = this.activity.getText(R.string.connstus_connected).toString();
               device.selected = true;
               device.channel = 0;
               // A set online flag is cleared here, and the database entry for this devUid is
               // updated.
               if(device.online) {
                  device.online = false;
                  (new DeviceDatabaseHelper(this.activity)).updateDevice(device.devUid);
               }
            }

            // The status callback needs a device's devUid, so it is skipped when no device
            // matches.
            if(device != null) {
               this.activity.onConnected(true, device.devUid);
            }
            break;
         case 3:
            if(device != null) {
               device.connectionStatus = this.activity.getText(R.string.connstus_disconnect).toString();
               device.selected = false;
            }

            if(camera != null) {
               camera.disconnect();
            }

            this.activity.onDisconnected(true);
            break;
         case 4:
            if(device != null) {
               device.connectionStatus = this.activity.getText(R.string.connstus_disconnect).toString();
               device.selected = false;
            }

            this.activity.onUnknownDevice(true);
            break;
         case 5:
            if(device != null) {
               device.connectionStatus = this.activity.getText(R.string.connstus_wrong_password).toString();
               device.selected = false;
            }

            // On a wrong password, the disconnect is posted 1000 ms later through a new Handler on
            // the current thread's looper rather than done at once. onWrongPassword therefore runs
            // while the camera is still connected.
            if(camera != null) {
               (new Handler()).postDelayed(new DisconnectRunnable(this, camera), 1000L);
            }

            this.activity.onWrongPassword(true);
            break;
         case 6:
            if(device != null) {
               device.connectionStatus = this.activity.getText(R.string.connstus_disconnect).toString();
               device.selected = false;
               if(camera != null) {
                  camera.disconnect();
               }
               DebugLog.info("InitCamActivity", " ==== CONNECTION_STATE_TIMEOUT ==== ");
            }

            this.activity.onTimeout(true);
            break;
         case 8:
            if(device != null) {
               device.connectionStatus = this.activity.getText(R.string.connstus_disconnect).toString();
               device.selected = false;
            }

            this.activity.onConnectFailed(true);
            break;
         case 817:
            this.activity.onDeviceInfoReply(camera, device, payload);
            break;
         case 819:
            this.activity.onSetPasswordReply(camera, device, payload);
            break;
         // Codes 835 and 1281 are consumed with no action.
         case 835:
            break;
         case 897:
            this.activity.onFormatReply(payload);
            break;
         case 1281:
            break;
         case 8191:
            // Logs the little-endian int at byte offset 16 of the payload, along with dev_uid from
            // the bundle, which defaults to an empty string.
            Log.i("InitCamActivity", "接收到设备事件推送：" + Packet.byteArrayToInt_Little(payload, 16) + "，设备UID：" + data.getString("dev_uid", ""));
      }

   }
}
