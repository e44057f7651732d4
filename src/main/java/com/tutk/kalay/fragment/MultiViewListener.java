package com.tutk.kalay.fragment;

import android.util.Log;

import com.tutk.kalay.InitCamActivity;
import com.tutk.kalay.NewMultiViewActivity;
import com.tutk.kalay.camera.CameraCallback;

class MultiViewListener implements NewMultiViewActivity.ViewCallback {
    final DeviceListFragment parent;

    MultiViewListener(DeviceListFragment fragment) {
        parent = fragment;
    }

    @Override
    public void addView() {
        // An added camera rebuilds the list view.
        parent.refreshCameraList();
    }

    @Override
    public void refreshView() {
        Log.i("MainCamActivity", "mNotifyDeviceList---");
        if (InitCamActivity.cameras.size() > 0) {
            for (int i = 0; i < InitCamActivity.cameras.size(); i++) {
                // Cameras without a listener are skipped. onCameraUpdate gets null data, so listeners
                // must accept null.
                CameraCallback listener = InitCamActivity.cameras.get(i).ioCtrlListener;
                if (listener != null) {
                    listener.onCameraUpdate(0, null);
                }
            }
        }
    }
}
