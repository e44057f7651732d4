/*
 * Handles every message sent to the service handler. Camera channel states from
 * CameraEventListener arrive as their raw code in what, and the service's own codes 100 and 101
 * show the failure toast and open the main view.
 */
package com.tutk.kalay.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.tutk.kalay.DebugLog;
import com.tutk.kalay.bean.VideoApplication;
import com.tutk.shamolang.video.R;

class ServiceMessageHandler
    implements Handler.Callback {

    final NetworkChangeService service;

    ServiceMessageHandler(NetworkChangeService service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        bundle.getInt("avChannel");
        bundle.getByteArray("data");
        DebugLog.log(this.service.logTag, "[handleMessage]-what = " + msg.what);
        switch (msg.what) {
        case 2:
            // State 2 counts only if channel 0 also reports connected; the timeout is then
            // cancelled, and the teardown and database insert wait 2000 ms in
            // ConnectedCheckRunnable.
            if (this.service.camera.TK_isChannelConnected(0)) {
                this.service.cancelTimeout();
                Log.i(this.service.logTag, "CONNECTION_STATE_CONNECTED---mIsSetting:" + this.service.isSetting);
                this.service.handler.postDelayed(new ConnectedCheckRunnable(this), 2000);
            }
            break;
        case 5:
            Log.i(this.service.logTag, "CONNECTION_STATE_WRONG_PASSWORD---mIsSetting:" + this.service.isSetting);
            this.service.cancelTimeout();
            VideoApplication.getInstance().dismissAutoAddDialog();
            // The password dialog opens only during an active setup; the current connection is
            // closed because the next attempt builds a new camera through connectDevice.
            if (this.service.isSetting) {
                this.service.showPasswordDialog();
                if (this.service.camera != null) {
                    Log.e(this.service.logTag, "CONNECTION_STATE_WRONG_PASSWORD---断线---, time = "
                        + System.currentTimeMillis());
                    this.service.camera.TK_stop(0);
                    this.service.camera.TK_disconnect();
                    this.service.camera.TK_unregisterIOTCListener(this.service.cameraListener);
                }
            }
            // Cleared even outside setup, so a ConnectedCheckRunnable that runs later does
            // nothing.
            this.service.isSetting = false;
            break;
        case 100:
            Toast.makeText(service.context, this.service.getText(R.string.txt_add_device_failed), Toast.LENGTH_SHORT).show();
            break;
        case 101:
            this.service.gotoMainView();
            break;
        default:
            break;
        }
        // Returning true keeps Handler from also passing the message to its own handleMessage.
        return true;
    }
}
