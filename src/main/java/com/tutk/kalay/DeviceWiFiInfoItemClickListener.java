/*
 * Handles a tap on a list row: clears pendingConnect, stores the row index as selectedIndex,
 * copies the matching name from ssidNames into ssidEdit, and logs that access point's mode,
 * enctype and signal from the static wifiApList. The same index reads both ssidNames and
 * wifiApList, so the two must be in row order and at least as long as the shown list.
 */
package com.tutk.kalay;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class DeviceWiFiInfoItemClickListener implements AdapterView.OnItemClickListener {
    final DeviceWiFiInfoActivity activity;

    DeviceWiFiInfoItemClickListener(DeviceWiFiInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        this.activity.pendingConnect = false;
        this.activity.selectedIndex = index;
        this.activity.ssidEdit.setText(this.activity.ssidNames[this.activity.selectedIndex]);
        DebugLog.info("DeviceWiFiInfoActivity",
            "wifi mode = " + DeviceWiFiInfoActivity.wifiApList.get(this.activity.selectedIndex).mode
                + " enctype = " + DeviceWiFiInfoActivity.wifiApList.get(this.activity.selectedIndex).enctype
                + " signal = " + DeviceWiFiInfoActivity.wifiApList.get(this.activity.selectedIndex).signal);
        Log.i("DeviceWiFiInfoActivity", "选择的SSID是：" + this.activity.ssidNames[this.activity.selectedIndex]);
    }
}
