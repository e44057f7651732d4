/*
 * Two-button dialog listener for DeviceListFragment: the first button opens SetUpDeviceActivity
 * and the second LanSerchActivity, each started for a result from the fragment.
 */
package com.tutk.kalay.fragment;

import android.content.Intent;

import com.tutk.kalay.LanSerchActivity;
import com.tutk.kalay.SelectDialog;
import com.tutk.kalay.SetUpDeviceActivity;

class DeviceMenuListener implements SelectDialog.SelectListener {
    final DeviceListFragment parent;

    DeviceMenuListener(DeviceListFragment fragment) {
        parent = fragment;
    }

    @Override
    public void onSecondButton() {
        Intent intent = new Intent();
        intent.setClass(parent.getActivity(), LanSerchActivity.class);
        // Both buttons use request code 0, so the result cannot tell by code alone which activity
        // returned.
        parent.startActivityForResult(intent, 0);
    }

    @Override
    public void onFirstButton() {
        Intent intent = new Intent();
        intent.setClass(parent.getActivity(), SetUpDeviceActivity.class);
        parent.startActivityForResult(intent, 0);
    }
}
