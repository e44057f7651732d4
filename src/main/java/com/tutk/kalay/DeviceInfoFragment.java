package com.tutk.kalay;

import android.os.Handler;
import android.os.Message;

import com.tutk.IOTC.Packet;
import com.tutk.shamolang.video.R;

import java.util.Arrays;

// EditDeviceActivity's handler, despite the name: message.what is the reply type and the bundle
// holds "data", as the activity forwards them.
class DeviceInfoFragment extends Handler {
    final EditDeviceActivity activity;

    DeviceInfoFragment(EditDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        byte[] data = msg.getData().getByteArray("data");
        switch (msg.what) {
            case 787: // recording mode: int channel, int record type
                activity.recordingMode = Packet.byteArrayToInt_Little(data, 4);
                activity.recordingText.setText(activity.recordingModes[activity.recordingMode]);
                break;
            case 837: // the Wi-Fi the device is on: ssid (32) first
                activity.infoWifiText.setText(activity.bytesToString(Arrays.copyOf(data, 32)));
                activity.wifiLayout.setOnClickListener(new DeviceWiFiListener(this));
                break;
            case 1877: // time sync: int result, 0 = ok
                activity.uiHandler.removeCallbacks(activity.timeSyncFailedRunnable);
                activity.timeText.setText(Packet.byteArrayToInt_Little(data, 0) == 0
                        ? R.string.txtTimeSynced : R.string.txtTimeSyncFailed);
                break;
            case 1879: // factory reset: int result, 0 = ok
            case 1873: // debug mode: int result, 0 = ok
                if (activity.timeoutTimer != null) {
                    activity.timeoutTimer.cancel();
                }
                if (Packet.byteArrayToInt_Little(data, 0) == 0) {
                    activity.progressText.setText(R.string.tips_edit_camera_success);
                } else {
                    activity.progressText.setText(R.string.tips_edit_camera_fail);
                    if (msg.what == 1873) {
                        activity.debugSwitch.setChecked(!activity.debugMode);
                    }
                }
                postDelayed(new EditDeviceHideTask(activity), 1500);
                break;
        }
    }
}
