package com.tutk.kalay.camera;

import android.graphics.Bitmap;

/**
 * A camera's update listener (DeviceCamera.ioCtrlListener). The bitmap may be null.
 */
public interface CameraCallback {
    void onCameraUpdate(int msgType, Bitmap bitmap);
}
