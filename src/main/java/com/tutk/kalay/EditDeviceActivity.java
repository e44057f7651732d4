/*
 * Settings screen for one camera. It finds the stored device record and the live camera matching
 * the uuid/uid pair from the launching intent, registers for that camera's callbacks, and fills
 * the settings rows. Camera callbacks are repackaged as Messages and sent to uiHandler. When the
 * session and channel 0 are connected at creation, the screen sends its first queries. Long device
 * commands show a loading overlay and arm timeoutTimer, whose TimeoutTask posts a timeout runnable
 * unless the timer is cancelled first. Sub-screens report back through onActivityResult, and
 * leaving with back returns the uid pair plus whether the password changed.
 */
package com.tutk.kalay;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.kalay.camera.DeviceCamera;
import com.tutk.kalay.push.PushRequestTask;
import com.tutk.shamolang.video.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EditDeviceActivity extends Activity implements IRegisterIOTCListener,
        AppLifecycle.WiFiCallback, PushRequestTask.SettingsListener {
    /**
     * Live camera matched in onCreate. It stays null when no entry in InitCamActivity.cameras
     * matches, and the null checks below then skip device commands.
     */
    DeviceCamera camera = null;
    /**
     * Device record matched in onCreate. Its notificationMode sets the notification switch, and
     * onEditResult writes it back to the database.
     */
    DeviceInfo deviceInfo = null;
    String[] recordingModes;
    RelativeLayout loadingLayout;
    TextView progressText;
    private String deviceUid, deviceUuid;
    private String viewPwd;
    private String connStatus;
    /**
     * Set by the password, Wi-Fi and refresh sub-screen results. handleResultCode(2) reconnects
     * only while this is true.
     */
    private boolean needReconnect = false;
    private RelativeLayout comboLayout;
    LinearLayout touchLayout,
            eventLayout,
            wifiLayout;
    private LinearLayout pwdLayout,
            recordingLayout,
            reconnectLayout,
            removeLayout,
            timeLayout,
            factoryLayout,
            infoLayout,
            debugLayout,
            formatLayout;
    private ImageView thumbnailView;
    private TextView eventText,
            infoTitleText,
            ringtoneTitleText,
            changePwText;
    TextView timeText,
            infoWifiText;
    TextView recordingText;
    private TextView recordingModeText;
    Switch debugSwitch;
    private Switch notificationSwitch;
    boolean debugMode = false;
    /**
     * Index into recordingModes chosen on the recording sub-screen. -1 means not yet known, which
     * is the value clearRecordingMode restores.
     */
    int recordingMode = -1;
    int sessionMode = -1;
    /**
     * At most one timeout is pending: each arming cancels the previous timer before creating a new
     * one, and onDestroy cancels the last.
     */
    Timer timeoutTimer;
    EditDeviceActivity self;
    private boolean initDone = false;
    private boolean busy = false;
    private boolean refreshing = false;
    private boolean saving = false;
    private boolean deleting = false;
    private boolean settingsChanged = false;
    private boolean formatting = false;
    private boolean streaming = false;
    boolean firstLoad = true;
    private boolean playing = false;
    byte motionLevel = -1;
    byte alarmLevel = -1;
    byte recordLevel = -1;
    byte extraLevel = -1;
    int statusCode = -1;
    int errorCode = -1;
    /**
     * Boxed Boolean that is unboxed in finishWithResult to choose result code 5 over
     * RESULT_CANCELED.
     */
    Boolean pwdChanged = false;
    private boolean syncing = false;
    /**
     * Must be true for onEditResult to act. It is cleared on the first result, so a repeated
     * callback is ignored.
     */
    boolean awaitingResult = false;
    boolean pendingFlag = false;
    /**
     * Delay in milliseconds before TimeoutTask fires: 10000 means 10 seconds after a reset or
     * debug-mode command.
     */
    private int timeoutMs = 10000;
    private View.OnClickListener removeClickListener = new RemoveCameraClickListener(
            EditDeviceActivity.this);
    private View.OnClickListener securityClickListener = new EditDeviceSecurityClickListener(
            EditDeviceActivity.this);
    private View.OnClickListener recModeClickListener = new EditDeviceRecModeClickListener(
            EditDeviceActivity.this);
    private View.OnClickListener eventClickListener = new EditDeviceEventClickListener(
            EditDeviceActivity.this);
    private View.OnClickListener infoClickListener = new EditDeviceInfoClickListener(
            EditDeviceActivity.this);
    Runnable timeSyncFailedRunnable = new TimeSyncFailedRunnable(
            EditDeviceActivity.this);
    private View.OnClickListener timeSyncClickListener = new TimeSyncClickListener(
            EditDeviceActivity.this);
    private View.OnClickListener sdCardClickListener = new EditDeviceSdCardListener(
            EditDeviceActivity.this);
    /**
     * Target of every forwarded camera callback and of the posted runnables. Message.what holds
     * either an IO-control type or a session/channel result code.
     */
    Handler uiHandler = new DeviceInfoFragment(
            EditDeviceActivity.this);
    /**
     * Static, so one list is shared by all instances and outlives this screen.
     */
    public static List<AVIOCTRLDEFs.SWifiAp> wifiApList = new ArrayList<>();

    /**
     * Dispatches on requestCode and acts only on RESULT_OK. Code 1 stores a new password and
     * reconnects, 2 shows the chosen recording mode, 3 schedules a refresh, and 5 shows the
     * returned SSID.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle data = dataIntent.getExtras();
                // Of this result only the reconnect flag is kept.
                needReconnect = data.getBoolean("need_reconnect");
                data.getBoolean("change_password");
                data.getString("new_password");
            }
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String newPassword = dataIntent.getStringExtra("new");

                needReconnect = true;
                // Changes the shared record taken from InitCamActivity.devices directly, since the
                // loop in onCreate stored that element's reference.
                deviceInfo.viewPwd = newPassword;
                // Code 2 posts a reconnect and marks pwdChanged, because needReconnect was just
                // set to true.
                handleResultCode(2);
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // The mode is used as an index into recordingModes, so it must lie within that
                // array. A missing extra gives 0, the first entry.
                recordingMode = dataIntent.getIntExtra("mode", 0);
                recordingText.setText(recordingModes[recordingMode]);
            }
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                needReconnect = true;
                // A zero delay still defers the refresh to a later pass of the handler's message
                // queue instead of running it inline.
                uiHandler.postDelayed(new EditDeviceRefreshRunnable(
                        EditDeviceActivity.this), 0);
            }
        } else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            Bundle extras = dataIntent.getExtras();
            String wifiName = extras.getString("ssid");

            uiHandler.post(new SetTextRunnable(EditDeviceActivity.this,
                    wifiName));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = EditDeviceActivity.this;

        // The custom title bar is installed before setContentView, so bar_text is looked up in the
        // action bar's custom view.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.titlebar);
        TextView textView = (TextView) findViewById(R.id.bar_text);
        textView.setText(getText(R.string.txtDeviceSetting));

        setContentView(R.layout.edit_device);
        // The intent must supply dev_uuid and dev_uid, because both are dereferenced in the
        // matching loops below.
        Bundle bundle = getIntent().getExtras();
        deviceUuid = bundle.getString("dev_uuid");
        deviceUid = bundle.getString("dev_uid");
        viewPwd = bundle.getString("view_pwd");
        connStatus = bundle.getString("conn_status");

        // dev_uuid is matched against uid and dev_uid against devUid, ignoring case, and the
        // first match wins. initViews reads deviceInfo.notificationMode, so a match must be found before it
        // runs.
        for (DeviceInfo deviceInfo : InitCamActivity.devices) {
            if (deviceUuid.equalsIgnoreCase(deviceInfo.uuid) &&
                    deviceUid.equalsIgnoreCase(deviceInfo.devUid)) {
                this.deviceInfo = deviceInfo;
                break;
            }
        }

        // The listener registered here is removed in finishWithResult and onDestroy.
        for (DeviceCamera camera : InitCamActivity.cameras) {
            if (deviceUuid.equalsIgnoreCase(camera.getUuid()) &&
                    deviceUid.equalsIgnoreCase(camera.getUid())) {
                this.camera = camera;
                // After this, camera callbacks reach this activity until finishWithResult or
                // onDestroy unregisters it.
                this.camera.registerIOTCListener(this);
                break;
            }
        }

        this.initViews();

        if (deviceInfo != null) {
            // The thumbnail is read from <external storage>/Thumbnail/<devUid>.png. If the
            // file exists but cannot be decoded, the layout's default image stays.
            File thumbnailFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Thumbnail/" + deviceInfo.devUid + ".png");
            if (thumbnailFile.exists()) {
                Bitmap bitmap;
                bitmap = BitmapFactory.decodeFile(thumbnailFile.getAbsolutePath());
                if (bitmap != null) {
                    Log.i("EditDeviceActivity", "mCamera3.iState.getState(ATTACH_IMAGE, bitmap);");
                    // The decoded image is set as the view's background, not its image source.
                    thumbnailView.setBackground(new BitmapDrawable(bitmap));
                }
            } else {
                thumbnailView.setImageResource(R.drawable.ic_logo_gray);
            }
        }

        // The first queries go out only when both the session and channel 0 are up. Otherwise the
        // settings rows are not enabled here and nothing is sent.
        if (this.camera != null && this.camera.isSessionConnected()
                && this.camera.isChannelConnected(0)) {
            this.setSettingsEnabled(true);
            this.requestServiceStatus();
            // Blanks the mode text and asks for motion-detect settings before getRecord asks for
            // the recording state.
            this.clearRecordingMode();
            this.requestRecordingMode();

            if (this.camera != null) {
                this.camera.listWifiApsExt();
            }
        }

        // Listeners are attached only after initViews has looked up these views, since earlier the
        // fields are still null.
        pwdLayout.setOnClickListener(securityClickListener);
        recordingLayout.setOnClickListener(recModeClickListener);
        eventLayout.setOnClickListener(eventClickListener);
        infoLayout.setOnClickListener(infoClickListener);
        removeLayout.setOnClickListener(removeClickListener);
        touchLayout.setOnClickListener(new EditDeviceHideKeyboardListener(
                self));
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending TimeoutTask from posting into a destroyed screen. The
        // unregister may already have run in finishWithResult.
        if (this.timeoutTimer != null) {
            this.timeoutTimer.cancel();
        }
        if (this.camera != null) {
            this.camera.unregisterIOTCListener(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets the result and finishes, and super still handles the key afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLifecycle.onActivityResumed(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void debugIOCtrlData(Camera camera, int avChannel, int type,
            int dataLength,
            byte[] data) {
    }

    @Override
    public void debugChannelInfo(Camera camera, int avChannel, int type) {
    }

    @Override
    public void debugSessionInfo(Camera camera, int type) {
    }

    @Override
    public void retStartListen(Camera camera, int avChannel, Boolean result) {
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType,
            byte[] data) {
        // Only callbacks for this screen's own camera are forwarded. Message.what holds the
        // IO-control type, and the bundle holds the channel and the raw payload.
        if (this.camera == camera) {
            Bundle bundle = new Bundle();
            bundle.putInt("sessionChannel", avChannel);
            bundle.putByteArray("data", data);
            Message message = this.uiHandler.obtainMessage();
            message.what = avIOCtrlMsgType;
            message.setData(bundle);
            this.uiHandler.sendMessage(message);
        }
    }

    /**
     * Unlike the IO-control and channel callbacks, this does not compare against this.camera, so
     * session results from any camera that calls it are forwarded. The cast requires the sender to
     * be a DeviceCamera, and requestDevice carries its uuid.
     */
    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
        Bundle bundle = new Bundle();
        bundle.putString("requestDevice", ((DeviceCamera) camera).getUuid());
        Message message = this.uiHandler.obtainMessage();
        message.what = resultCode;
        message.setData(bundle);
        this.uiHandler.sendMessage(message);
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, int width,
            int height, boolean isIFrame) {
    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel,
            byte[] data, int timestamp, int size, byte[] frameInfo, boolean isKeyFrame,
            int nextFrame) {
    }

    /**
     * Only this screen's camera is forwarded. The bundle carries its uuid and the channel, and
     * what holds the result code.
     */
    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        if (this.camera == camera) {
            Bundle bundle = new Bundle();
            bundle.putString("requestDevice", ((DeviceCamera) camera).getUuid());
            bundle.putInt("sessionChannel", avChannel);
            Message message = this.uiHandler.obtainMessage();
            message.what = resultCode;
            message.setData(bundle);
            this.uiHandler.sendMessage(message);
        }
    }

    /**
     * Unregisters first so no later callbacks reach the handler. The result carries dev_uuid,
     * dev_uid and PWDChange, with code 5 when the password changed and RESULT_CANCELED otherwise.
     */
    private void finishWithResult() {
        if (this.camera != null) {
            this.camera.unregisterIOTCListener(this);
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("dev_uuid", deviceUuid);
        bundle.putString("dev_uid", deviceUid);
        bundle.putBoolean("PWDChange", pwdChanged);
        intent.putExtras(bundle);
        if (pwdChanged) {
            setResult(5, intent);
        } else {
            setResult(Activity.RESULT_CANCELED, intent);
        }

        finish();
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
            int frameRate, int onlineNum, int frameCount, int incompleteFrameCount) {
    }

    @Override
    public void retStartChannel(Camera camera, int avChannel, int resultCode) {
    }

    /**
     * Only while connected: sends a reset on channel 0, shows the processing overlay and arms a
     * fresh timeout carrying the reset-failed text. When not connected, nothing happens.
     */
    final void resetCamera() {
        if (this.camera.isSessionConnected() && this.camera.isChannelConnected(0)) {
            this.camera.resetDevice(0);
            this.loadingLayout.setVisibility(View.VISIBLE);
            this.progressText.setText(getText(R.string.txt_processing));

            if (this.timeoutTimer != null) {
                this.timeoutTimer.cancel();
            }

            this.timeoutTimer = new Timer();
            this.timeoutTimer.schedule(new TimeoutTask(getText(
                    R.string.txt_reset_failed).toString()), this.timeoutMs);
        }
    }

    /**
     * Resets the shown mode to unknown before asking the camera again, so stale text is not left
     * up while a reply is pending.
     */
    private void clearRecordingMode() {
        this.recordingText.setText("");
        this.recordingMode = -1;
        if (this.camera != null) {
            this.camera.getMotionDetect();
        }
    }

    /**
     * Must run after setContentView and after deviceInfo is matched, because it reads
     * deviceInfo.notificationMode.
     */
    private void initViews() {
        this.thumbnailView = (ImageView) findViewById(R.id.imgDev);
        this.touchLayout = (LinearLayout) findViewById(R.id.touch_layout);
        this.pwdLayout = (LinearLayout) findViewById(R.id.layoutPwd);
        this.recordingLayout = (LinearLayout) findViewById(R.id.layoutRecording);
        this.eventLayout = (LinearLayout) findViewById(R.id.layoutEvent);
        this.loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);
        this.progressText = (TextView) findViewById(R.id.progress_txt);
        this.reconnectLayout = (LinearLayout) findViewById(R.id.layoutReconnect);
        this.removeLayout = (LinearLayout) findViewById(R.id.layoutRemove);
        this.comboLayout = (RelativeLayout) findViewById(R.id.layoutCombo);
        this.timeLayout = (LinearLayout) findViewById(R.id.layoutTime);
        this.timeLayout.setOnClickListener(timeSyncClickListener);
        this.wifiLayout = (LinearLayout) findViewById(R.id.layoutWifi);
        this.factoryLayout = (LinearLayout) findViewById(R.id.layoutFactory);
        this.factoryLayout.setOnClickListener(new FactoryInfoClickListener(self));
        this.infoLayout = (LinearLayout) findViewById(R.id.layoutInfo);
        this.debugLayout = (LinearLayout) findViewById(R.id.layoutDebug);
        this.formatLayout = (LinearLayout) findViewById(R.id.layout_format);
        this.formatLayout.setOnClickListener(sdCardClickListener);
        this.recordingText = (TextView) findViewById(R.id.tvRecording);
        this.eventText = (TextView) findViewById(R.id.tvEvent);
        this.timeText = (TextView) findViewById(R.id.txtTime);
        this.changePwText = (TextView) findViewById(R.id.tvChangePw);
        this.recordingModeText = (TextView) findViewById(R.id.tvRecordingMode);
        this.infoTitleText = (TextView) findViewById(R.id.tvInfoTitle);
        this.infoWifiText = (TextView) findViewById(R.id.txtInfoWifi);
        this.ringtoneTitleText = (TextView) findViewById(R.id.tvRingtoneTitle);
        this.debugSwitch = (Switch) findViewById(R.id.swDebugMode);
        this.notificationSwitch = (Switch) findViewById(R.id.swNotificationMode);
        this.debugSwitch.setChecked(this.debugMode);
        this.debugSwitch
                .setOnCheckedChangeListener(new EditCheckedChangeListener(
                        self));
        // Only notificationMode 1 turns the switch on; any other value leaves it off.
        if (deviceInfo.notificationMode == 1) {
            this.notificationSwitch.setChecked(true);
        } else {
            this.notificationSwitch.setChecked(false);
        }
        this.notificationSwitch.setOnClickListener(new PushToggleClickListener(self));
        this.reconnectLayout.setEnabled(true);
        // Loaded here because onActivityResult uses this array to turn recordingMode into text.
        this.recordingModes = getResources().getStringArray(R.array.recording_mode_cam);
    }

    private void requestServiceStatus() {
        if (this.camera != null) {
            this.camera.requestServiceStatus();
        }
    }

    final void requestRecordingMode() {
        if (this.camera != null) {
            this.camera.getRecord();
        }
    }

    /**
     * setSwitch receives the inverse of the flag: debugMode true sends 0 and false sends 1. It
     * then shows the overlay and arms a timeout with the edit-failed text. Without a camera only
     * the field changes.
     */
    void applyDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        if (camera != null) {
            this.camera.setSwitch(!debugMode ? 1 : 0);
            this.loadingLayout.setVisibility(View.VISIBLE);
            this.progressText.setText(getText(R.string.txt_processing));

            if (this.timeoutTimer != null) {
                this.timeoutTimer.cancel();
            }

            this.timeoutTimer = new Timer();
            this.timeoutTimer.schedule(new TimeoutTask(getText(
                    R.string.tips_edit_camera_fail).toString()), this.timeoutMs);
        }
    }

    /**
     * Enables or disables the same nine views together.
     */
    private void setSettingsEnabled(Boolean enabled) {
        Log.i("EditDeviceActivity", "setEnabledSettingView = " + enabled);
        if (enabled) {
            pwdLayout.setEnabled(true);
            recordingLayout.setEnabled(true);
            eventLayout.setEnabled(true);
            infoLayout.setEnabled(true);
            changePwText.setEnabled(true);
            recordingModeText.setEnabled(true);
            recordingText.setEnabled(true);
            eventText.setEnabled(true);
            infoTitleText.setEnabled(true);
        } else {
            pwdLayout.setEnabled(false);
            recordingLayout.setEnabled(false);
            eventLayout.setEnabled(false);
            infoLayout.setEnabled(false);
            changePwText.setEnabled(false);
            recordingModeText.setEnabled(false);
            recordingText.setEnabled(false);
            eventText.setEnabled(false);
            infoTitleText.setEnabled(false);
        }
    }

    /**
     * Only code 2 has any effect. Codes 0, 1 and every other value fall through without action.
     */
    private void handleResultCode(int resultCode) {
        switch (resultCode) {
            case 0:
                break;
            case 1:
            default:
                break;
            case 2:
                if (needReconnect) {
                    uiHandler.postDelayed(new ReconnectTask2(self), 0);
                    pwdChanged = true;
                }
                break;
        }

    }

    /**
     * Returns the bytes before the first zero byte, or all of them when there is none. For example,
     * {0x41, 0x42, 0, 0x43} gives {0x41, 0x42}. A leading zero or an empty array gives an empty
     * result.
     */
    public byte[] trimNullBytes(byte[] bytes) {
        int length = 0;

        while (length < bytes.length) {
            if (bytes[length] != 0) {
                ++length;
            } else {
                break;
            }
        }

        byte[] ret = new byte[length];
        System.arraycopy(bytes, 0, ret, 0, length);
        return ret;
    }

    /**
     * Uses the same zero-terminated scan as trimNullBytes, then decodes only the bytes before the
     * first zero with the platform default charset. For example, {0x41, 0x42, 0, 0x43} gives a
     * two-character string.
     */
    final String bytesToString(byte[] bytes) {
        int length = 0;

        while (length < bytes.length) {
            if (bytes[length] != 0) {
                ++length;
            } else {
                break;
            }
        }

        return new String(bytes, 0, length);
    }

    /**
     * Announces the deletion with a "deleteReceiver" broadcast carrying deviceInfo's uuid and
     * devUid. It then returns that same intent with RESULT_FIRST_USER and finishes.
     */
    @Override
    public void onDeleteDevice() {
        Bundle bundle = new Bundle();
        bundle.putString("dev_uuid", deviceInfo.uuid);
        bundle.putString("dev_uid", deviceInfo.devUid);
        Intent intent = new Intent("deleteReceiver");
        intent.putExtras(bundle);
        sendBroadcast(intent);
        setResult(Activity.RESULT_FIRST_USER, intent);
        finish();
    }

    /**
     * Runs on the Timer's own thread, so the screen update is handed to uiHandler as an
     * EditDeviceTimeoutRunnable built from this task. message holds the failure text chosen when
     * the timer was armed.
     */
    class TimeoutTask extends TimerTask {
        final EditDeviceActivity activity = EditDeviceActivity.this;
        String message = "";

        public TimeoutTask(String message) {
            this.message = message;
        }

        @Override
        public void run() {
            // When the activity is already finishing, nothing is posted.
            if (EditDeviceActivity.this.isFinishing()) {
                return;
            }

            Log.e("toco", "TUTK_Camera  ----  SendRunnable      ");
            EditDeviceActivity.this.uiHandler.post(new EditDeviceTimeoutRunnable(
                    this));
        }
    }

    @Override
    public void cancel() {

    }

    /**
     * Handles the outcome of a push-notification toggle: it updates the overlay text, settles
     * notificationMode and the switch, and stores the result.
     */
    @Override
    public void onEditResult(String result, int tag) {
        if (awaitingResult) {
            awaitingResult = false;
            // Success needs a non-empty result that contains both "Success" and "200". For
            // example, "Success 200" passes, but "Success" alone fails.
            if (!TextUtils.isEmpty(result) && result.contains("Success")
                    && result.contains("200")) {
                progressText.setText(getText(R.string.tips_edit_camera_success));

                if (notificationSwitch.isChecked())
                    deviceInfo.notificationMode = 1;
                else
                    deviceInfo.notificationMode = 0;
            } else {
                progressText.setText(getText(R.string.tips_edit_camera_fail));

                // On failure the stored mode is set opposite to the switch, so the update below
                // flips the switch back to the other state.
                if (notificationSwitch.isChecked())
                    deviceInfo.notificationMode = 0;
                else
                    deviceInfo.notificationMode = 1;
            }

            if (deviceInfo.notificationMode == 1) {
                notificationSwitch.setChecked(true);
            } else {
                notificationSwitch.setChecked(false);
            }

            // Persists the mode together with debugMode for this record's id, then hides the
            // overlay after 1500 ms.
            DeviceDatabaseHelper dbHelper = new DeviceDatabaseHelper(this);
            dbHelper.updateDeviceInfo(deviceInfo.id, deviceInfo.devUid,
                    deviceInfo.debugMode, deviceInfo.notificationMode);
            uiHandler.postDelayed(new EditDeviceHideTask(EditDeviceActivity.this), 1500);
        }
    }
}
