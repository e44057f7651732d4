/*
 * Screen for one camera's motion-detection setting. onCreate matches the dev_uuid and dev_uid
 * extras against the shared camera list, registers this activity as that camera's IOTC listener
 * and asks for the current motion setting. Each IOCtrl reply from that camera is repackaged as a
 * Message whose what is the reply type and sent to the handler. applyMotionSetting turns the
 * sensitivity position into a value, sends it and arms a 20-second timeout that cancelTimeout
 * removes. The listener is unregistered on back and again in onDestroy.
 */
package com.tutk.kalay;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.kalay.camera.DeviceCamera;
import com.tutk.shamolang.video.R;
import com.tutk.utils.LogUtils;

public class EventSettingsActivity extends Activity implements IRegisterIOTCListener {
    /**
     * posZero, posOne and posTwo serve as case labels in the sensitivity switch of
     * applyMotionSetting.
     */
    private final int posZero = 0;
    private final int posOne = 1;
    private final int posTwo = 2;
    private final int dirZero = 0;
    private final int dirOne = 1;
    private final int modeZero = 0;
    private final int modeOne = 1;
    private final int modeTwo = 2;
    private final int modeThree = 3;
    private DeviceCamera device;
    private DeviceInfo deviceConfig;
    boolean firstLaunch = true;
    int sensPositionPrevious = -1;
    /**
     * 灵敏度位置
     */
    int sensPosition = -1;
    Switch swMain;
    TextView tvSens;
    LinearLayout layoutSens;
    TextView tvSensLeft;
    /**
     * Display strings from the motion_detection_ignore array, indexed directly by sensPosition in
     * onActivityResult.
     */
    String[] sensOptions;
    RelativeLayout layoutLoading;

    /**
     * Both must match, ignoring case, for a camera and a DeviceInfo to be chosen in onCreate.
     */
    String devUuid = "";
    String devUid = "";
    /**
     * Set once setMotionDetect has been sent; reset when applyMotionSetting cannot send.
     */
    private boolean settingPending = false;
    /**
     * When the app's package is in this list, onCreate hides the action bar instead of installing
     * the custom title bar.
     */
    private String[] requiredPackages = new String[]{"com.tutk.shamolang"};
    private Runnable timeoutRunnable = new EventSettingsTimeoutRunnable(this);
    /**
     * receiveIOCtrlData sends its messages here, and the timeout runnable is posted here too,
     * which is why cancelTimeout removes callbacks from this handler.
     */
    private Handler handler = new EventSettingsHandler(this);
    boolean pendingChange = false;
    boolean active = false;
    boolean switchOn = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 returns the chosen position in the sens extra (0 if absent); it indexes
        // sensOptions directly, so it must be within the array's range.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            sensPosition = data.getIntExtra("sens", 0);
            tvSens.setText(sensOptions[sensPosition]);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the package is not listed, a custom title bar with the event-settings title is
        // installed; DISPLAY_SHOW_CUSTOM alone leaves only that custom view shown.
        if (!AppUtils.isPackageInList(this, requiredPackages)) {
            ActionBar bar = getActionBar();
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            bar.setCustomView(R.layout.titlebar);
            TextView textView = (TextView) findViewById(R.id.bar_text);
            textView.setText(getText(R.string.txtEventSetting));
        } else {
            getActionBar().hide();
        }
        setContentView(R.layout.event_settings);

        layoutLoading = (RelativeLayout) findViewById(R.id.layout_loading);
        // Shown at once while the motion-detection query below is outstanding.
        layoutLoading.setVisibility(View.VISIBLE);

        // The extras must be present; a null dev_uuid would make equalsIgnoreCase throw in the
        // loops below.
        Bundle bundle = getIntent().getExtras();
        devUuid = bundle.getString("dev_uuid");
        devUid = bundle.getString("dev_uid");
        // The first camera matching both ids is used. If none matches, device stays null, so no
        // listener is registered and no query is sent.
        for (DeviceCamera deviceCamera : InitCamActivity.cameras) {
            if (devUuid.equalsIgnoreCase(deviceCamera.getUuid()) && devUid.equalsIgnoreCase(deviceCamera.getUid())) {
                this.device = deviceCamera;
                this.device.registerIOTCListener(this);
                this.device.getMotionDetect();
                break;
            }
        }

        // deviceConfig supplies the cameraChannel passed to setMotionDetect. If nothing matches,
        // applyMotionSetting never sends.
        for (DeviceInfo deviceInfo : InitCamActivity.devices) {
            if (devUuid.equalsIgnoreCase(deviceInfo.uuid) && devUid.equalsIgnoreCase(deviceInfo.devUid)) {
                this.deviceConfig = deviceInfo;
                break;
            }
        }

        // The sensitivity label, value and row all start disabled.
        swMain = (Switch) findViewById(R.id.swMain);
        tvSensLeft = (TextView) findViewById(R.id.tvSens_left);
        tvSensLeft.setEnabled(false);
        tvSens = (TextView) findViewById(R.id.tvSens);
        tvSens.setEnabled(false);
        layoutSens = (LinearLayout) findViewById(R.id.layoutSens);
        layoutSens.setEnabled(false);
        sensOptions = getResources().getStringArray(R.array.motion_detection_ignore);
        swMain.setOnClickListener(new EventSwitchClickListener(this));
        layoutSens.setOnClickListener(new SensitivityClickListener(this));
    }

    @Override
    protected void onDestroy() {
        // The pending timeout is removed so it cannot fire after the activity is destroyed.
        active = false;
        cancelTimeout();
        if (this.device != null) {
            DebugLog.log("EventSettingsActivity", " ==== onDestroy ====");
            this.device.unregisterIOTCListener(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back unregisters the listener and finishes with RESULT_OK; the key still goes to
        // super.onKeyDown, and onDestroy unregisters again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.device != null) {
                this.device.unregisterIOTCListener(this);
            }
            setResult(RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
        // Only replies from this activity's own camera are forwarded. The session channel and raw
        // bytes travel in the message bundle, so handling moves off the calling thread onto the
        // handler.
        if (this.device == camera) {
            Bundle bundle = new Bundle();
            bundle.putInt("sessionChannel", sessionChannel);
            bundle.putByteArray("data", data);
            Message msg = this.handler.obtainMessage();
            msg.what = avIOCtrlMsgType;
            msg.setData(bundle);
            this.handler.sendMessage(msg);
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
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
    }

    @Override
    public void retStartListen(Camera camera, int avChannel, Boolean result) {
    }

    @Override
    public void retStartChannel(Camera camera, int avChannel, int result) {
    }

    @Override
    public void debugSessionInfo(Camera camera, int resultCode) {
    }

    @Override
    public void debugChannelInfo(Camera camera, int avChannel, int resultCode) {
    }

    @Override
    public void debugIOCtrlData(Camera camera, int avChannel, int ioctrlType, int dataSize, byte[] data) {
    }

    /**
     * Removing a runnable that is not queued has no effect, so this can be called any number of
     * times.
     */
    final void cancelTimeout() {
        if (timeoutRunnable != null) {
            this.handler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * enabled is unboxed, so it must be non-null. When false, ignoreSensitivity stays 0 and 0 is
     * sent. Example: true with sensPosition 2 sends 75; true with sensPosition -1 (nothing chosen
     * yet) hits the default, gives -1, and nothing is sent.
     */
    final void applyMotionSetting(Boolean enabled) {
        int ignoreSensitivity = 0;
        LogUtils.I("EventSettingsActivity", "[SettingSwich]-ischeck = " + enabled + ", mSensPosition = " + sensPosition);
        layoutLoading.setVisibility(View.VISIBLE);
        cancelTimeout();
        // Any earlier timeout is removed first, so at most one 20-second timeout is queued at a
        // time.
        this.handler.postDelayed(this.timeoutRunnable, 20000L);

        if (enabled) {
            switch (sensPosition) {
                case posZero:
                    ignoreSensitivity = 25;
                    break;
                case posOne:
                    ignoreSensitivity = 50;
                    break;
                case posTwo:
                    ignoreSensitivity = 75;
                    break;
                case 3:
                    ignoreSensitivity = 100;
                    break;
                default:
                    ignoreSensitivity = -1;
                    break;
            }
        }
        boolean success = false;
        // Sending needs a non-negative value, a matched camera and a matched DeviceInfo, whose
        // cameraChannel is used.
        if (ignoreSensitivity >= 0 && this.device != null && this.deviceConfig != null) {
            this.device.setMotionDetect(this.deviceConfig.cameraChannel, ignoreSensitivity);
            this.settingPending = true;
            success = true;
        }
        // When nothing was sent, the timeout just armed is removed and the loading layout hidden,
        // returning the screen to its prior state.
        if (success) {
            return;
        } else {
            cancelTimeout();
            this.settingPending = false;
            layoutLoading.setVisibility(View.GONE);
            return;
        }
    }
}
