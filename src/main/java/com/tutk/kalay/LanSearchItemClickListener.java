/*
 * Handles a tap on a LAN search result. The entry's UID is checked against the saved cameras, and
 * only a new UID opens AddDeviceActivity with request code 101, carrying the UID and this
 * activity's dev_tmptype extra, or 0 if that extra is absent.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.tutk.kalay.camera.DeviceCamera;

import java.util.Iterator;

class LanSearchItemClickListener implements AdapterView.OnItemClickListener {
    final LanSerchActivity activity;

    LanSearchItemClickListener(LanSerchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        LanSerchActivity.SearchResult searchResult = activity.results.get(position);
        boolean exists = false;
        // This is a linear scan over InitCamActivity.cameras with a case-insensitive match, so
        // "ABC123" counts as present when "abc123" is saved; the loop stops at the first hit.
        Iterator<DeviceCamera> iterator = InitCamActivity.cameras.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            if (searchResult.uid.equalsIgnoreCase(iterator.next().getUid())) {
                exists = true;
                break;
            }
        }
        // A device that is already saved is only logged; the user sees no message and nothing
        // opens.
        if (exists) {
            DebugLog.log("AAA", "onItemOnclick, 已存在  uid:" + searchResult.uid);
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("uid", searchResult.uid);
        bundle.putInt("dev_tmptype", activity.getIntent().getIntExtra("dev_tmptype", 0));
        DebugLog.log("AAA", "onItemOnclick" + searchResult.uid);
        intent.putExtras(bundle);
        intent.setClass(activity, AddDeviceActivity.class);
        activity.startActivityForResult(intent, 101);
    }
}
