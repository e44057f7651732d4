package com.tutk.kalay.fragment;

import android.view.View;

class DeviceListClickListener implements View.OnClickListener {
    final DeviceListFragment parent;

    DeviceListClickListener(DeviceListFragment fragment) {
        parent = fragment;
    }

    @Override
    public void onClick(View v) {
        // btn_right and btnEmp both open the add menu.
        parent.showAddDeviceDialog();
    }
}
