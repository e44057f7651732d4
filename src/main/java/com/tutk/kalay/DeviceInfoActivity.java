/*
 * Looks up the device record and its camera in InitCamActivity's static lists by the dev_uuid and
 * dev_uid extras, registers for that camera's callbacks and asks it for its information. Every
 * command reply from that camera is posted to DeviceSettingHolder, with the type as what and the
 * channel and payload in the bundle. The same holder handles the nickname click. onDestroy
 * unregisters the listener.
 */
package com.tutk.kalay;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.kalay.camera.DeviceCamera;
import com.tutk.shamolang.video.R;

// Shows the device's nickname (tap to rename), UID, and the model and version it reports (817),
// starting from the values cached under "sp_device_model_" / "sp_device_version_" plus the UID.
public class DeviceInfoActivity extends Activity implements IRegisterIOTCListener {
    /**
     * Null when no camera matches; then no request is sent and the model and version keep their
     * cached text.
     */
    DeviceCamera device;
    /**
     * Expected to be found, since onCreate reads its nickname without a check.
     */
    DeviceInfo deviceInfo;
    String deviceUid;
    TextView nicknameText, modelText, versionText;
    /**
     * Created while the activity is built, so it uses the main thread's looper.
     */
    DeviceSettingHolder handler = new DeviceSettingHolder(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.titlebar);
        ((TextView) findViewById(R.id.bar_text)).setText(getText(R.string.txtDeviceInfo));
        setContentView(R.layout.device_info);

        // Both extras must be present, since each loop calls equalsIgnoreCase on them.
        String devUuid = getIntent().getStringExtra("dev_uuid");
        deviceUid = getIntent().getStringExtra("dev_uid");
        for (DeviceInfo info : InitCamActivity.devices) {
            // Case is ignored for both the uuid and the UID, and the first match wins.
            if (devUuid.equalsIgnoreCase(info.uuid) && deviceUid.equalsIgnoreCase(info.devUid)) {
                deviceInfo = info;
                break;
            }
        }
        for (DeviceCamera deviceCamera : InitCamActivity.cameras) {
            if (devUuid.equalsIgnoreCase(deviceCamera.getUuid()) && deviceUid.equalsIgnoreCase(deviceCamera.getUid())) {
                device = deviceCamera;
                // Registered before the request, so the listener is in place when the reply comes
                // back.
                device.registerIOTCListener(this);
                device.requestDeviceInfo();
                break;
            }
        }

        nicknameText = (TextView) findViewById(R.id.txtNickname);
        nicknameText.setText(deviceInfo.nickname);
        nicknameText.setOnClickListener(handler);
        ((TextView) findViewById(R.id.txtUID)).setText(deviceUid);
        modelText = (TextView) findViewById(R.id.txtModel);
        // Empty text when nothing has been cached for this UID.
        modelText.setText((String) PreferenceUtil.getSharedValue(this, "sp_device_model_" + deviceUid, ""));
        versionText = (TextView) findViewById(R.id.txtVersion);
        versionText.setText((String) PreferenceUtil.getSharedValue(this, "sp_device_version_" + deviceUid, ""));
    }

    @Override
    protected void onDestroy() {
        // device stays null when no camera matched.
        if (device != null) {
            device.unregisterIOTCListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
        // Replies from other cameras are ignored; every type from this one is forwarded, and the
        // holder picks what it handles.
        if (this.device == camera) {
            Bundle bundle = new Bundle();
            bundle.putInt("sessionChannel", sessionChannel);
            bundle.putByteArray("data", data);
            Message msg = handler.obtainMessage();
            msg.what = avIOCtrlMsgType;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, int width, int height, boolean isIFrame) {
    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] data, int timestamp, int size, byte[] frameInfo, boolean isKeyFrame, int nextFrame) {
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNumber, int totalFrameCount, int incompleteFrameCount) {
    }

    @Override
    public void retStartChannel(Camera camera, int avChannel, int result) {
    }

    @Override
    public void retStartListen(Camera camera, int avChannel, Boolean result) {
    }

    @Override
    public void debugChannelInfo(Camera camera, int avChannel, int info) {
    }

    @Override
    public void debugSessionInfo(Camera camera, int info) {
    }

    @Override
    public void debugIOCtrlData(Camera camera, int avChannel, int type, int result, byte[] data) {
    }
}
