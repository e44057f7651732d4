/*
 * Opens by requesting the device information, whose 817 reply is turned into used and total sizes,
 * and offers a format, whose 897 reply is passed on as a message. onCreate finds the camera once
 * by UUID and UID, and this activity stays its listener until onDestroy. Replies arrive in
 * receiveIOCtrlData and go on to handler as runnables or messages. The same handler carries the 20
 * s timeoutRunnable, which the format button arms and hideWait removes.
 */
package com.tutk.kalay;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.kalay.camera.DeviceCamera;
import com.tutk.shamolang.video.R;

// SD card usage and format. The sizes come with the device information reply (817: total MB at
// offset 40, free MB at 44); a format is 896, answered by 897 in SdCardFormatHandler.
public class SDCardInfoActivity extends Activity implements IRegisterIOTCListener {
    String logTag = "SDCardInfoActivity";
    DeviceCamera camera;
    /**
     * Starts false, and the format button sends 896 only once something has set it true; until
     * then the button posts the error runnable.
     */
    boolean sdCardAvailable = false;
    View waitLayout, progressView, queryProgress;
    ImageView statusImage;
    TextView statusText, usedText, totalText;
    Handler handler = new SdCardFormatHandler(this);
    /**
     * Armed by the format button and removed by hideWait, which onDestroy also calls.
     */
    Runnable timeoutRunnable = new SdCardTimeoutRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.titlebar);
        ((TextView) findViewById(R.id.bar_text)).setText(getText(R.string.txtSdCard));
        setContentView(R.layout.sdcard_info);
        waitLayout = findViewById(R.id.layout_loading);
        progressView = findViewById(R.id.progressBar);
        queryProgress = findViewById(R.id.progressQuery);
        statusImage = (ImageView) findViewById(R.id.imgStatus);
        statusText = (TextView) findViewById(R.id.txtStatus);
        usedText = (TextView) findViewById(R.id.txtUsed);
        totalText = (TextView) findViewById(R.id.txtTotal);
        findViewById(R.id.btnFormat).setOnClickListener(new SdCardFormatClickListener(this));

        // Both extras must be present, since each one is the receiver of equalsIgnoreCase. The
        // first camera whose UUID and UID both match, ignoring case, is kept. With no match,
        // camera stays null and refreshUsage posts the error runnable instead of sending a
        // request.
        String devUuid = getIntent().getStringExtra("dev_uuid");
        String devUid = getIntent().getStringExtra("dev_uid");
        for (DeviceCamera deviceCamera : InitCamActivity.cameras) {
            if (devUuid.equalsIgnoreCase(deviceCamera.getUuid()) && devUid.equalsIgnoreCase(deviceCamera.getUid())) {
                camera = deviceCamera;
                camera.registerIOTCListener(this);
                break;
            }
        }
        refreshUsage();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending timeout first keeps it from running against a destroyed screen, and
        // unregistering stops further replies from reaching this activity.
        hideWait();
        if (camera != null) {
            camera.unregisterIOTCListener(this);
        }
        super.onDestroy();
    }

    final void refreshUsage() {
        // The spinner is shown before either branch runs, so the error path also starts with it
        // visible.
        queryProgress.setVisibility(View.VISIBLE);
        if (camera != null) {
            camera.requestDeviceInfo();
        } else {
            handler.post(new SdCardErrorRunnable(this));
        }
    }

    final void hideProgress() {
        queryProgress.setVisibility(View.GONE);
    }

    // Stops the format timeout; the wait layout itself is hidden by the handler later.
    final void hideWait() {
        handler.removeCallbacks(timeoutRunnable);
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
        // Cameras are compared by reference, so replies from any other camera are dropped here.
        if (this.camera != camera) {
            return;
        }
        if (avIOCtrlMsgType == 817) {
            // Worked example: a total of 32000 and free space of 8000 post a usage runnable with
            // used 24000 and total 32000. A total of 0 or less also posts the error runnable,
            // which runs after the usage runnable because posted runnables run in order.
            int total = Packet.byteArrayToInt_Little(data, 40);
            int free = Packet.byteArrayToInt_Little(data, 44);
            handler.post(new SdCardUsageRunnable(this, total - free, total));
            if (total <= 0) {
                handler.post(new SdCardErrorRunnable(this));
            }
        } else if (avIOCtrlMsgType == 897) {
            // Only the 897 format reply goes through handleMessage, with the raw bytes under
            // "data" and the type as msg.what; every other type is ignored.
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", data);
            Message msg = handler.obtainMessage();
            msg.what = avIOCtrlMsgType;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * The remaining listener callbacks have nothing to do on this screen.
     */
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
