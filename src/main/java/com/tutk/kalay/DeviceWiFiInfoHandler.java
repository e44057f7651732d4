/*
 * Handles messages posted to the Wi-Fi settings screen. Three kinds are handled: the camera's
 * reply to a set-Wi-Fi request, its reply listing nearby access points, and the "connected" state.
 * Each case reads or updates fields on the owning DeviceWiFiInfoActivity: the waiting flags, the
 * timeouts, the loading layout and the static wifiApList. On a connected state with a live session
 * and channel 0, it asks the camera for the AP list, and the list reply then fills wifiApList and
 * calls showWifiList. Any other msg.what is ignored.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;
import com.tutk.shamolang.video.R;

class DeviceWiFiInfoHandler extends Handler {
  /**
   * Screen whose fields and views every case reads and changes; handleMessage runs on this
   * handler's looper.
   */
  final DeviceWiFiInfoActivity activity;

  DeviceWiFiInfoHandler(DeviceWiFiInfoActivity deviceWiFiInfoActivity) {
    this.activity = deviceWiFiInfoActivity;
  }

  @Override
  public void handleMessage(Message msg) {
    Bundle localBundle = msg.getData();
    // May be null for the connection-state message; only the 835 and 833 cases read it.
    byte[] data = localBundle.getByteArray("data");
    DebugLog.log("DeviceWiFiInfoActivity","==== recvice handleMessage run ==== + msg.what" + msg.what);
    switch(msg.what) {
      case 835: // IOTYPE_USER_IPCAM_SETWIFI_RESP
        DebugLog.log("DeviceWiFiInfoActivity","-----IOTYPE_USER_IPCAM_SETWIFI_RESP----");
        // The first 4 bytes hold a little-endian result code, and 0 means the camera accepted the
        // new Wi-Fi settings.
        byte[] result = new byte[4];
        System.arraycopy(data, 0, result, 0, 4);
        int resultCode  = Packet.byteArrayToInt_Little(result);
        // The list timeout is cancelled on every reply, but the general timeout only on success.
        activity.cancelListTimeout();
        if(resultCode == 0){
          activity.cancelTimeout();
          Bundle bundle = new Bundle();
          // A chosen AP's SSID wins unless a manual connect is pending, in which case the typed
          // ssid is used. If neither holds, the result carries no "ssid" extra.
          if (activity.selectedAp != null && !activity.pendingConnect) {
            bundle.putString("ssid", activity.bytesToString(activity.selectedAp.ssid));
          } else if (activity.pendingConnect && !TextUtils.isEmpty(activity.ssid)) {
            bundle.putString("ssid", activity.ssid);
          }
          Intent intent = new Intent();
          intent.putExtras(bundle);
          activity.setResult(Activity.RESULT_OK, intent);
          activity.waitingForConnect = false;
          activity.waitingForList = false;
          DebugLog.log("DeviceWiFiInfoActivity","10s finish() start");
          // finishRunnable runs 10,000 ms later, and both waiting flags are already cleared by
          // then.
          activity.handler.postDelayed(activity.finishRunnable, 10000L);
        }else{
          activity.loadingLayout.setVisibility(View.GONE);
          AlertDialog dialog = new MessageDialog(activity, activity.getText(R.string.tips_edit_camera_fail).toString(),
                                                 activity.getText(R.string.ok).toString());
          dialog.setCanceledOnTouchOutside(false);
          dialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
          dialog.show();
        }
        return;
      case 833: // IOTYPE_USER_IPCAM_LISTWIFIAP_RESP
        // Layout: an int count at offset 0, then count entries of SWifiAp.getTotalSize() bytes
        // each, starting at offset 4.
        int num = Packet.byteArrayToInt_Little(data, 0);
        int wifiApSize = AVIOCTRLDEFs.SWifiAp.getTotalSize();
        DebugLog.log("DeviceWiFiInfoActivity","  recvice IOTYPE_USER_IPCAM_LISTWIFIAP_RESP");
        // Cleared before parsing, so a failed or empty reply leaves the shared list empty.
        DeviceWiFiInfoActivity.wifiApList.clear();
        // 40 bytes is the 4-byte count plus one 36-byte entry, so a reply claiming APs but too
        // short for even one is treated as a failure.
        if ((num <= 0) || (data.length < 40)){
          AlertDialog dialog = new MessageDialog(activity, activity.getText(R.string.tips_failed_get_wifilist).toString(),
                                                 activity.getText(R.string.ok).toString());
          dialog.setCanceledOnTouchOutside(false);
          dialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
          dialog.show();
        } else {
          for (int i = 0;i < num; i++) {
            int j = 4 + i * wifiApSize;
            // Each entry needs 36 bytes (32 SSID plus 4 status bytes). A count larger than the
            // payload can hold just stops parsing at the last complete entry.
            if (j + 36 > data.length) {
              break;
            }
            byte[] ssid = new byte[32];
            System.arraycopy(data, j, ssid, 0, 32);
            byte bySignal = data[(j + 32)];
            byte byMode = data[(j + 33)];
            byte byEncrypt = data[(j + 34)];
            byte byStatus = data[(j + 35)];
            DeviceWiFiInfoActivity.wifiApList.add(new AVIOCTRLDEFs.SWifiAp(ssid, bySignal, byMode, byEncrypt, byStatus));
            // Only status values 1 to 4 mark the screen as connecting. The AP is already in the
            // list either way.
            if (byStatus < 1 || byStatus > 4) {
              continue;
            }
            activity.isConnecting = true;
            if(activity.waitingForConnect){
              activity.wifiAdapter.notifyDataSetChanged();
            }
          }
          if(activity.isConnecting){}
        }
        if(activity.waitingForConnect){
          activity.loadingLayout.setVisibility(View.GONE);
          activity.waitingForConnect = false;
          activity.waitingForList = false;
          activity.cancelTimeout();
        }
        // Runs for every list reply, including the failure path, so showWifiList is always called
        // after the dialog.
        activity.loadingLayout.setVisibility(View.GONE);
        activity.cancelTimeout();
        activity.showWifiList();
        return;
      case 2: // connection state: connected
        DebugLog.log("DeviceWiFiInfoActivity","-----CONNECTION_STATE_CONNECTED----");
        // Both session and channel 0 must be up before the list request is sent. Otherwise the
        // channel is started with the stored view credentials, and a later connected message
        // retries.
        if (activity.camera.isSessionConnected() && activity.camera.isChannelConnected(0)) {
          activity.camera.listWifiAps();
          DebugLog.log("DeviceWiFiInfoActivity","CONNECTION_STATE_CONNECTED  ==== IOTYPE_USER_IPCAM_LISTWIFIAP_REQ send =====");
        }else if (!activity.camera.isChannelConnected(0)) {
          DebugLog.log("DeviceWiFiInfoActivity","CONNECTION_STATE_CONNECTED   ==== start  =====");
          activity.camera.start(0, activity.camInfo.viewAcc, activity.camInfo.viewPwd);
        }
        return;
    }
  }
}
