/*
 * Connects to the device, sends the chosen Wi-Fi once channel 0 comes up, and lets
 * SetWiFiStatusHandlerCallback decide the result while a Timer task updates the percent. Session
 * codes and IO control replies are both forwarded to the same handler, and the channel-up request
 * is posted there as well. The 60 s runnable and the timer run alongside and are stopped in
 * onDestroy.
 */
package com.tutk.kalay;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.kalay.camera.DeviceCamera;
import com.tutk.shamolang.video.R;

import java.util.Timer;

// Sends the chosen Wi-Fi to the device on its own connection (834 once channel 0 is up), then
// SetWiFiStatusHandlerCallback waits for the device to come back on it. A percent counter runs
// until the end or the 60 s timeout.
public class SetWiFiStatusActivity extends Activity implements IRegisterIOTCListener {
    String tag = "SetWiFiStatusActivity";
    /**
     * SetWiFiRequestRunnable clears this on the first channel-up, so later channel-ups, such as
     * the device coming back, do not send the Wi-Fi again.
     */
    boolean isFirstConnect = true;
    boolean connected = false;
    DeviceCamera camera;
    String devUid, devNickname, viewAccount, viewPassword, ssid, ssidPwd;
    byte mode, enctype;
    int channel = 0;
    int progressPercent = 0;
    TextView percentText;
    /**
     * Session result codes and IO control types both arrive as the message what. Only the IO
     * control messages carry a "data" bundle.
     */
    Handler handler = new Handler(new SetWiFiStatusHandlerCallback(this));
    private Runnable timeoutRunnable = new SetWiFiStatusTimeoutRunnable(this);
    /**
     * A java.util.Timer runs its tasks on its own thread and cannot be scheduled again once
     * cancelled, so each activity uses its own.
     */
    private Timer percentTimer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.titlebar);
        ((TextView) findViewById(R.id.bar_text)).setText(getText(R.string.txt_wifi_setting));
        setContentView(R.layout.set_wifi_status);
        percentText = (TextView) findViewById(R.id.txtPercent);

        Bundle bundle = getIntent().getExtras();
        devUid = bundle.getString("dev_uid");
        devNickname = bundle.getString("dev_nickname");
        viewAccount = bundle.getString("view_acc");
        viewPassword = bundle.getString("view_pwd");
        ssid = bundle.getString("ssid");
        ssidPwd = bundle.getString("ssidPwd");
        mode = bundle.getByte("mode");
        enctype = bundle.getByte("enctype");

        camera = new DeviceCamera(devNickname, devUid, viewAccount, viewPassword);
        // The listener is registered before connecting so the first session and channel events are
        // not missed.
        camera.registerIOTCListener(this);
        camera.connect(devUid);
        camera.start(0, viewAccount, viewPassword);
        // The first tick comes after 600 ms and then every 600 ms, so about 100 ticks fit in the
        // 60 s timeout.
        percentTimer.schedule(new WiFiStatusTask(this), 600, 600);
        handler.postDelayed(timeoutRunnable, 60000);
    }

    @Override
    protected void onDestroy() {
        // Removing the timeout keeps its runnable from setting a result on an activity that is
        // already gone.
        cancelTimeout();
        stopPercentTimer();
        camera.unregisterIOTCListener(this);
        super.onDestroy();
    }

    /**
     * Removes the runnable only if it is still queued; after it has run this does nothing.
     */
    final void cancelTimeout() {
        handler.removeCallbacks(timeoutRunnable);
    }

    final void stopPercentTimer() {
        percentTimer.cancel();
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
        if (this.camera == camera) {
            // The session result code itself becomes the message what.
            handler.sendEmptyMessage(resultCode);
        }
    }

    // Channel 0 up: the request is posted, so it runs after the session message before it.
    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        if (this.camera == camera && avChannel == 0 && resultCode == 2) {
            // Posted rather than run on the callback's thread, so the isFirstConnect check and
            // clear in SetWiFiRequestRunnable always happen on the handler's thread.
            handler.post(new SetWiFiRequestRunnable(this));
        }
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
        // Forwarded like the session codes, with the payload under "data".
        if (this.camera == camera) {
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", data);
            Message msg = handler.obtainMessage();
            msg.what = avIOCtrlMsgType;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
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
