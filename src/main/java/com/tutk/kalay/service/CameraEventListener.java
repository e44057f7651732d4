/*
 * Forwards channel-state callbacks from the camera library to the service handler, keeping only
 * channel 0 of the service's current camera. The reported state becomes Message.what, so
 * ServiceMessageHandler switches on the raw state codes; session results are ignored.
 */
package com.tutk.kalay.service;

import android.os.Bundle;
import android.os.Message;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.kalay.DebugLog;

class CameraEventListener
    extends InterfaceCtrl.SimpleIRegisterIOTCListener {

    final NetworkChangeService service;

    CameraEventListener(NetworkChangeService service) {
        this.service = service;
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int state) {
        DebugLog.log(this.service.logTag, "==== receiveChannelInfo ==== chanel = " + avChannel);
        // Cameras are compared by reference, so callbacks from a camera that a later connectDevice
        // has replaced are dropped.
        if (camera == this.service.camera && avChannel == 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("avChannel", avChannel);
            Message msg = this.service.handler.obtainMessage();
            msg.what = state;
            msg.setData(bundle);
            this.service.handler.sendMessage(msg);
        }
    }
}
