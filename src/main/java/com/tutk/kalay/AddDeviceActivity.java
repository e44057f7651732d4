/*
 * Collects a UID, name and password, opens a new DeviceCamera with them and turns the camera's
 * session states, channel states and two reply types into messages on handler, with the state or
 * type as what and the channel and payload in the bundle. connectDevice starts an attempt and arms
 * a 20-second timeout. saveAndReturnDevice writes the device row and finishes with RESULT_OK.
 * resetConnection and onDestroy clear everything queued on handler, and onDestroy also unregisters
 * from the camera and disconnects it.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.kalay.camera.DeviceCamera;
import com.tutk.shamolang.video.R;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Adds a device by UID, name and password: connects to it, and once it answers stores it and
 * returns it to the caller. AddDeviceHandler handles the connection states and the replies.
 */
public class AddDeviceActivity extends Activity implements IRegisterIOTCListener {
    /**
     * Null until the first tap on the add button, which is why onDestroy checks it; each
     * connectDevice call replaces it.
     */
    DeviceCamera camera;
    /**
     * Channel 0 is used for start, for the 808 request and for filtering channel states.
     */
    int avIndex = 0;
    /**
     * Both get this activity; resetConnection and onDestroy remove everything posted to handler,
     * the timeout included.
     */
    Handler handler = new AddDeviceHandler(this);
    Runnable timeoutRunnable = new AddDeviceTimeoutRunnable(this);
    /**
     * connectDevice sets isSetting and connecting to true; resetConnection clears only connecting.
     */
    boolean isSetting = false;
    boolean connecting = false;
    boolean useStreamFlag = false;
    boolean streamFlag = false;
    View progressView;
    EditText uidEdit;
    EditText nameEdit;
    EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_device_activity);
        uidEdit = (EditText) findViewById(R.id.edt_uid);
        nameEdit = (EditText) findViewById(R.id.edt_name);
        passwordEdit = (EditText) findViewById(R.id.edt_password);
        progressView = findViewById(R.id.layout_progress);
        AppUtils.setUidFilter(uidEdit);
        // A LAN search hands the UID over as uid, a QR scan as SCAN_RESULT; manual add has none.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // uid wins over SCAN_RESULT; with neither, the field is set to an empty string.
            uidEdit.setText(extras.getString("uid", extras.getString("SCAN_RESULT", "")));
        }
        nameEdit.setText(R.string.default_name);
        findViewById(R.id.btn_ok).setOnClickListener(new AddDeviceClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending timeout and any queued state messages so none run against a finished
        // activity.
        handler.removeCallbacksAndMessages(null);
        if (camera != null) {
            camera.unregisterIOTCListener(this);
            camera.disconnect();
        }
    }

    /**
     * Connects with the entered values, syncs the device's time and asks for its stream support
     * (808), whose reply 809 completes the add; AddDeviceTimeoutRunnable ends the wait after 20 s.
     */
    final void connectDevice() {
        String uid = uidEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        isSetting = true;
        connecting = true;
        progressView.setVisibility(View.VISIBLE);
        // sendState compares callbacks against this field, so once it is replaced, replies from an
        // earlier attempt's camera are dropped.
        camera = new DeviceCamera(nameEdit.getText().toString().trim(), uid, "admin", password);
        camera.registerIOTCListener(this);
        // connect opens the session by UID; start then opens AV channel avIndex with the admin
        // account.
        camera.connect(uid);
        camera.start(avIndex, "admin", password);
        Calendar cal = Calendar.getInstance();
        // Calendar months start at 0, hence the +1. The last argument is the zone offset in
        // seconds: for UTC+8, 28800000 ms / 1000 = 28800.
        camera.requestSchedule(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND), 1,
                TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000);
        // 808 goes out with a 4-byte zeroed payload.
        camera.sendIOCtrl(avIndex, 808, new byte[4]);
        // resetConnection removes it once the device answers.
        handler.postDelayed(timeoutRunnable, 20000L);
    }

    /**
     * The device answered: it is stored and returned to the caller with the extras that the
     * device list reads.
     */
    void saveAndReturnDevice(boolean streamFlag) {
        // Cancels the timeout first so it cannot fire after the device is saved.
        resetConnection();
        String uid = camera.getUid();
        String nickname = nameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        // The caller's dev_tmptype is passed back unchanged as dev_type, or 0 if it is absent.
        int devType = getIntent().getIntExtra("dev_tmptype", 0);
        // Stores account admin, event_notification 3, empty dev_name and dev_pwd, and 0 for
        // ask_format_sdcard, camera_channel and debug_mode.
        long dbId = new DeviceDatabaseHelper(this).addDevice(nickname, uid, "", "", "admin", password, 3, 0, 0, 0);
        Bundle bundle = new Bundle();
        // addDevice passes on insert's result, which is -1 if the row could not be written.
        bundle.putLong("db_id", dbId);
        bundle.putString("dev_nickname", nickname);
        bundle.putString("dev_uid", uid);
        bundle.putString("view_acc", "admin");
        bundle.putString("view_pwd", password);
        bundle.putInt("camera_channel", 0);
        bundle.putInt("dev_type", devType);
        setResult(RESULT_OK, new Intent().putExtras(bundle));
        finish();
    }

    /**
     * Ends the current attempt: the timeout and any pending connection step are dropped.
     */
    void resetConnection() {
        // A null token removes every callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        connecting = false;
    }

    private void sendState(Camera camera, int what, int avChannel, byte[] data) {
        // Only the camera of the current attempt is reported.
        if (camera != this.camera) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("avChannel", avChannel);
        bundle.putByteArray("data", data);
        Message msg = handler.obtainMessage(what);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void receiveSessionInfo(Camera camera, int state) {
        // Session states carry avIndex as their channel.
        sendState(camera, state, avIndex, null);
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int state) {
        // States of other channels are not reported.
        if (avChannel == avIndex) {
            sendState(camera, state, avChannel, null);
        }
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int type, byte[] data) {
        // Every other type would count as a failed connection in AddDeviceHandler.
        if (type == 809 || type == 1877) {
            sendState(camera, type, avChannel, data);
        }
    }

    @Override
    public void debugChannelInfo(Camera camera, int avChannel, int state) {
    }

    @Override
    public void debugIOCtrlData(Camera camera, int avChannel, int type, int result, byte[] data) {
    }

    @Override
    public void debugSessionInfo(Camera camera, int state) {
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, int width, int height, boolean isIFrame) {
    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] data, int length, int frameNo,
                                              byte[] info, boolean isIFrame, int codecId) {
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineCount,
                                 int frameCount, int incompleteCount) {
    }

    @Override
    public void retStartChannel(Camera camera, int avChannel, int status) {
    }

    @Override
    public void retStartListen(Camera camera, int avChannel, Boolean listening) {
    }
}
