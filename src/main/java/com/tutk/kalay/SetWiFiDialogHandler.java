/*
 * Parses the list reply into SetWiFiDialogActivity's shared list, then ends the refresh and
 * redraws the list.
 */
package com.tutk.kalay;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;

// SetWiFiDialogActivity's handler: the access point list (833) is parsed as DeviceWiFiInfoHandler
// does and shown.
class SetWiFiDialogHandler extends Handler {
    final SetWiFiDialogActivity activity;

    SetWiFiDialogHandler(SetWiFiDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        byte[] data = msg.getData().getByteArray("data");
        // Other types, and a reply that comes after the timeout has cleared wifiListPending, are
        // ignored.
        if (msg.what == 833 && activity.wifiListPending) {
            // A little-endian count at 0, then records of getTotalSize() bytes from 4.
            int count = Packet.byteArrayToInt_Little(data, 0);
            int size = AVIOCTRLDEFs.SWifiAp.getTotalSize();
            SetWiFiDialogActivity.wifiApList.clear();
            // Each record has the 32 ssid bytes, then four single bytes at offsets 32 to 35. The
            // loop stops when count records are read or a record's first 36 bytes no longer fit,
            // so a count of 3 with room for two records yields two.
            for (int j = 4; count > 0 && j + 36 <= data.length; j += size, count--) {
                byte[] ssid = new byte[32];
                System.arraycopy(data, j, ssid, 0, 32);
                SetWiFiDialogActivity.wifiApList.add(new AVIOCTRLDEFs.SWifiAp(ssid, data[j + 32], data[j + 33], data[j + 34], data[j + 35]));
            }
            // The timeout is removed so its dialog cannot follow a list that has arrived.
            activity.cancelTimeout();
            activity.wifiListPending = false;
            activity.refreshing = false;
            activity.refreshButton.setEnabled(true);
            activity.refreshProgress.setVisibility(View.GONE);
            // Reset because old positions do not index the new list.
            activity.selectedIndex = -1;
            activity.showWifiList();
        }
    }
}
