/*
 * Turns messages from the camera session into steps of the add-device flow, on this handler's
 * thread. Each message's what code picks a branch, and any payload is read from the message bundle
 * under "data". Code 809 closes the session and saves the device. Code 2 schedules a follow-up
 * check five seconds later when the channel is up. Code 5 and every unlisted code close the
 * session, reset the activity and hide the progress view. All branches read and change fields of
 * the one AddDeviceActivity given to the constructor, such as camera, isSetting and progressView.
 */
package com.tutk.kalay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.tutk.IOTC.Packet;
import com.tutk.shamolang.video.R;
import com.tutk.utils.LogUtils;

class AddDeviceHandler extends Handler {
    final AddDeviceActivity activity;

    AddDeviceHandler(AddDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        bundle.getInt("avChannel");
        byte[] data = bundle.getByteArray("data");
        LogUtils.I("AddDeviceActivity", "收到消息：" + msg.what);
        // 连接状态
        switch (msg.what) {
            // 809 is the stream-support response. The session is torn down before the device is
            // saved and returned with the chosen stream flag.
            case 809: // (0x329)
                DebugLog.log("AddDeviceActivity", "0x5b======IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_RESP============ ");
                if (this.activity.camera != null) {
                    Log.e("IOTC", "--断线-2");
                    this.activity.camera.disconnect();
                    this.activity.camera.unregisterIOTCListener(this.activity);
                }

                // When useStreamFlag is false, the call receives that same false value; when it is
                // true, it receives streamFlag instead.
                if (!this.activity.useStreamFlag)
                    this.activity.saveAndReturnDevice(this.activity.useStreamFlag);
                else {
                    this.activity.saveAndReturnDevice(this.activity.streamFlag);
                }

                this.activity.progressView.setVisibility(View.GONE);
                break;
            case 1:
                DebugLog.log("AddDeviceActivity", " ==== CONNECTION_STATE_CONNECTING ====");
                break;
            case 2:
                // Only a connected channel at avIndex leads anywhere; otherwise code 2 does
                // nothing. The follow-up ConnectionStateRunnable is posted on the activity's own
                // handler to run 5000 ms later.
                if (this.activity.camera.isChannelConnected(this.activity.avIndex)) {
                    Log.e("IOTCamera", "---连线成功---" + this.activity.avIndex + ", time = " + System.currentTimeMillis());
                    this.activity.handler.postDelayed(new ConnectionStateRunnable(this), 5000L);
                }
                break;
            case 5:
                DebugLog.log("AddDeviceActivity", " ==== CONNECTION_STATE_WRONG_PASSWORD ==== mIsSetting = " + this.activity.isSetting);
                // The wrong-password dialog appears only while isSetting is true; the teardown
                // below runs either way.
                if (this.activity.isSetting) {
                    MessageDialog dialog = new MessageDialog(this.activity, activity.getText(R.string.connstus_wrong_password).toString(),
                            this.activity.getText(R.string.ok).toString());
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
                    dialog.show();
                }

                if (this.activity.camera != null) {
                    Log.e("IOTC", "--断线-1");
                    this.activity.camera.disconnect();
                    this.activity.camera.unregisterIOTCListener(this.activity);
                }

                // After the listener is removed, resetConnection runs and isSetting is cleared, so
                // a later failure message shows no dialog unless isSetting is set again.
                this.activity.resetConnection();
                this.activity.isSetting = false;
                this.activity.progressView.setVisibility(View.GONE);
                break;
            // Every code not listed, for example 3 or 4, lands here and is handled like a timeout.
            // Placing this label before case 1877 does not change matching: Java still sends 1877
            // to its own case.
            default:
                LogUtils.E("AddDeviceActivity", " ==== CONNECTION_STATE ==== " + msg.what);
                if (this.activity.isSetting) {
                    MessageDialog dialog = new MessageDialog(this.activity, activity.getText(R.string.txtTimeout).toString(),
                            this.activity.getText(R.string.ok).toString());
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
                    dialog.show();
                }

                if (this.activity.camera != null) {
                    this.activity.camera.disconnect();
                    this.activity.camera.unregisterIOTCListener(this.activity);
                }

                this.activity.resetConnection();
                this.activity.isSetting = false;
                this.activity.progressView.setVisibility(View.GONE);
                break;
            case 1877: {
                // The result is a little-endian int in the first four bytes of data, so bytes 00
                // 00 00 00 give 0, logged as success, and 01 00 00 00 give 1, logged as failure.
                int result = Packet.byteArrayToInt_Little(data, 0);
                if (result == 0)
                    Log.i("AddDeviceActivity", "---同步时间成功---");
                else
                    Log.i("AddDeviceActivity", "---同步时间失败---");
            }
        }
        return;
    }
}
