/*
 * The current value arrives as the row index "sens" and marks the checked row. A tap reaches
 * onItemSelected through SensitivityItemClickListener. That method shows the loading layout, arms
 * a 20 s timeout and sends the row's value for the device's camera channel. Replies from this
 * camera are forwarded as messages to SensitivityHandler, which shares isWaiting, sensitivity and
 * timeoutRunnable with this class. onDestroy removes the timeout and drops the camera listener.
 */
package com.tutk.kalay;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.kalay.camera.DeviceCamera;
import com.tutk.shamolang.video.R;

// Motion detection sensitivity picker. A tapped row is sent at once (804) and SensitivityHandler
// returns it as "sens" when the device accepts it (805).
public class SensitivityActivity extends Activity implements IRegisterIOTCListener {
    // The values sent for rows 0 to 3, the same as EventSettingsActivity sends for a position.
    private final int[] sensValues = {25, 50, 75, 100};
    DeviceCamera camera;
    /**
     * Supplies the camera channel that onItemSelected sends the value for.
     */
    DeviceInfo deviceInfo;
    /**
     * Set true when onItemSelected sends a value.
     */
    boolean isWaiting = false;
    View progressView;
    /**
     * Holds the tapped row index, not the value sent: row 2 sends 75 but stores 2.
     */
    int sensitivity;
    /**
     * Starts as the "sens" extra; the default of -1 matches no row, so no check mark shows.
     */
    int selectedIndex;
    String[] options;
    Handler handler = new SensitivityHandler(this);
    Runnable timeoutRunnable = new SensitivityTimeoutTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.titlebar);
        ((TextView) findViewById(R.id.bar_text)).setText(getText(R.string.txtSensitivity));
        // Reuses the time zone layout, so the list sits under lvTimeZone.
        setContentView(R.layout.time_zone_settings);
        progressView = findViewById(R.id.layout_loading);

        String devUuid = getIntent().getStringExtra("dev_uuid");
        String devUid = getIntent().getStringExtra("dev_uid");
        selectedIndex = getIntent().getIntExtra("sens", -1);
        // Each lookup keeps the first entry whose UUID and UID both match, ignoring case; without
        // a match, the field stays null.
        for (DeviceInfo info : InitCamActivity.devices) {
            if (devUuid.equalsIgnoreCase(info.uuid) && devUid.equalsIgnoreCase(info.devUid)) {
                deviceInfo = info;
                break;
            }
        }
        for (DeviceCamera deviceCamera : InitCamActivity.cameras) {
            if (devUuid.equalsIgnoreCase(deviceCamera.getUuid()) && devUid.equalsIgnoreCase(deviceCamera.getUid())) {
                camera = deviceCamera;
                camera.registerIOTCListener(this);
                break;
            }
        }

        // Each option row is used as an index into sensValues, so this array must not hold more
        // than four entries.
        options = getResources().getStringArray(R.array.motion_detection_ignore);
        ListView listView = (ListView) findViewById(R.id.lvTimeZone);
        SensitivityAdapter adapter = new SensitivityAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SensitivityItemClickListener(this, adapter));
    }

    @Override
    protected void onDestroy() {
        cancelTimeout();
        if (camera != null) {
            camera.unregisterIOTCListener(this);
        }
        super.onDestroy();
    }

    final void cancelTimeout() {
        handler.removeCallbacks(timeoutRunnable);
    }

    final void onItemSelected(int pos) {
        sensitivity = pos;
        progressView.setVisibility(View.VISIBLE);
        isWaiting = true;
        // Cancelling before posting leaves a single timeout pending after repeated taps, timed
        // from the latest one.
        cancelTimeout();
        handler.postDelayed(timeoutRunnable, 20000L);
        // pos must lie in 0 to 3; for example, pos 1 sends 50 on the device's channel.
        camera.setMotionDetect(deviceInfo.cameraChannel, sensValues[pos]);
    }

    // One row per option; the selected one shows the check mark.
    public class SensitivityAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public SensitivityAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return options.length;
        }

        @Override
        public Object getItem(int position) {
            return options[position];
        }

        @Override
        public long getItemId(int position) {
            // Rows are told apart by position, so every row reports the same id.
            return -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated without a parent and reused through convertView, so both the
                // text and the check mark are set on every call.
                convertView = inflater.inflate(R.layout.item_settings_wifi, null);
            }
            ((TextView) convertView.findViewById(R.id.txtName)).setText(options[position]);
            ((ImageView) convertView.findViewById(R.id.imgRight))
                    .setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
        // Every message type from this camera goes to the handler with its session channel and
        // bytes, and the handler filters by type.
        if (this.camera == camera) {
            Bundle bundle = new Bundle();
            bundle.putInt("sessionChannel", sessionChannel);
            bundle.putByteArray("data", data);
            Message msg = handler.obtainMessage();
            msg.what = avIOCtrlMsgType;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * The other listener callbacks are not used here.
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
