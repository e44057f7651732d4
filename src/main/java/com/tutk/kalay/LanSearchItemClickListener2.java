/*
 * Handles a tap on a device found by the LAN search. If its UID is not already among
 * InitCamActivity.cameras, it opens AddDeviceActivity for that device and waits for a result under
 * request code 101.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.tutk.kalay.camera.DeviceCamera;

import java.util.Iterator;

class LanSearchItemClickListener2 implements AdapterView.OnItemClickListener {
    final LanSerchActivity2 activity;

    LanSearchItemClickListener2(LanSerchActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LanSerchActivity2.DeviceInfo deviceInfo = activity.devices.get(position);
        // The comparison ignores case, so "abc" matches a saved "ABC". A match only logs and
        // returns, and no screen opens.
        boolean exists = false;
        Iterator<DeviceCamera> it = InitCamActivity.cameras.iterator();
        while (it.hasNext()) {
            if (deviceInfo.uid.equalsIgnoreCase(it.next().getUid())) {
                exists = true;
                break;
            }
        }
        if (exists) {
            DebugLog.log("AAA", "onItemOnclick, 已存在  uid:" + deviceInfo.uid);
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("uid", deviceInfo.uid);
        // dev_tmptype is passed on from this activity's own intent and defaults to 0 when that
        // extra is absent.
        bundle.putInt("dev_tmptype", activity.getIntent().getIntExtra("dev_tmptype", 0));
        DebugLog.log("AAA", "onItemOnclick" + deviceInfo.uid);
        intent.putExtras(bundle);
        intent.setClass(activity, AddDeviceActivity.class);
        activity.startActivityForResult(intent, 101);
    }
}
