/*
 * Asks the device for its access point list, shows the names, and starts SetWiFiStatusActivity
 * once a network is chosen. IO control replies from the device go through receiveIOCtrlData to
 * SetWiFiDialogHandler, which fills the shared wifiApList and calls showWifiList. The refresh and
 * timeout paths share the refreshing and wifiListPending flags and the one timeoutRunnable on
 * handler. A tap on a list row stores its index in selectedIndex, and cancel() later reads that
 * row's mode and enctype.
 */
package com.tutk.kalay;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.kalay.camera.DeviceCamera;
import com.tutk.shamolang.video.R;

import java.util.ArrayList;
import java.util.List;

// The set-up flow's Wi-Fi form for a device given by dev_uid, dev_nickname, view_acc, view_pwd
// and dev_type, on its own connection: list the access points, pick or type one and save, which
// opens SetWiFiStatusActivity (request 0). Its result is passed on unchanged.
public class SetWiFiDialogActivity extends Activity implements IRegisterIOTCListener, AppLifecycle.WiFiCallback {
    /**
     * Static, so one list is shared by every instance and outlives the activity.
     * SetWiFiDialogHandler clears and refills it on each list reply, and showWifiList and cancel()
     * read it by the same indices.
     */
    public static List<AVIOCTRLDEFs.SWifiAp> wifiApList = new ArrayList<AVIOCTRLDEFs.SWifiAp>();
    DeviceCamera device;
    String deviceUid, deviceNickname, viewAccount, viewPassword;
    int deviceType;
    String ssid, ssidPassword;
    /**
     * -1 means no row of the current list is picked. SetWiFiDialogItemClickListener sets it to the
     * tapped position, and each new list resets it to -1 because old positions no longer match.
     */
    int selectedIndex = -1;
    boolean refreshing = false;
    /**
     * SetWiFiDialogHandler only accepts a list reply while this is true, and both it and
     * WifiListTimeoutRunnable clear it together with refreshing.
     */
    boolean wifiListPending = false;
    boolean passwordVisible = false;
    View refreshButton, refreshProgress, visibilityButton;
    EditText ssidInput, passwordInput;
    ListView wifiListView;
    /**
     * Built during field initialisation on the main thread, so its messages and the timeout are
     * handled there.
     */
    Handler handler = new SetWiFiDialogHandler(this);
    Runnable timeoutRunnable = new WifiListTimeoutRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.titlebar);
        ((TextView) findViewById(R.id.bar_text)).setText(getText(R.string.txt_wifi_setting));
        setContentView(R.layout.wifi_setting_acty);
        refreshProgress = findViewById(R.id.layout_loading);
        wifiListView = (ListView) findViewById(R.id.lvWiFi);
        wifiListView.setOnItemClickListener(new SetWiFiDialogItemClickListener(this));
        ssidInput = (EditText) findViewById(R.id.edtSSID);
        passwordInput = (EditText) findViewById(R.id.edtPW);
        refreshButton = findViewById(R.id.btn_refreshWifi);
        visibilityButton = findViewById(R.id.btnSeePW);
        refreshButton.setOnClickListener(new WifiRefreshClickListener(this));
        visibilityButton.setOnClickListener(new PasswordVisibilityToggleListener(this));
        findViewById(R.id.btn_WifiCon).setOnClickListener(new WifiSaveClickListener(this));

        // The caller must supply extras, since getExtras() without them leaves the bundle null and
        // the next line fails.
        Bundle bundle = getIntent().getExtras();
        deviceUid = bundle.getString("dev_uid");
        deviceNickname = bundle.getString("dev_nickname");
        viewAccount = bundle.getString("view_acc");
        viewPassword = bundle.getString("view_pwd");
        deviceType = bundle.getInt("dev_type");
        // A separate connection for this screen, closed in onDestroy.
        device = new DeviceCamera(deviceNickname, deviceUid, viewAccount, viewPassword);
        // Registered before the refresh click below, so the list reply can reach
        // receiveIOCtrlData.
        device.registerIOTCListener(this);
        // The list is asked for at once, as a refresh tap would.
        refreshButton.performClick();
    }

    @Override
    protected void onDestroy() {
        // The timeout is removed first so WifiListTimeoutRunnable cannot show its dialog after the
        // activity is gone.
        cancelTimeout();
        // Unregistering before disconnecting stops further replies from being queued on the
        // handler.
        device.unregisterIOTCListener(this);
        device.disconnect();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK with data from SetWiFiStatusActivity ends this form. Any other result,
        // such as a back press, leaves it open for another try. The extras are copied as they are,
        // so add_status false from a timeout is passed on unchanged.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, new Intent().putExtras(data));
            finish();
        }
    }

    // Drops a pending list timeout, so the one posted next is the only one.
    final void cancelTimeout() {
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Rebuilds the adapter from wifiApList, so row positions equal list indices. The 32 ssid bytes
     * are zero padded and trim() drops those NULs, so "Home" followed by 28 zero bytes shows as
     * "Home".
     */
    final void showWifiList() {
        List<String> names = new ArrayList<String>();
        for (AVIOCTRLDEFs.SWifiAp ap : wifiApList) {
            names.add(new String(ap.ssid).trim());
        }
        wifiListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    // "Yes" to the password question: the user goes back to type one.
    @Override
    public void onDeleteDevice() {
    }

    // "No" to the password question: the network is open, so it is saved without a password.
    @Override
    public void cancel() {
        // As in WifiSaveClickListener: the picked access point's mode and enctype, else 1 and 6.
        byte mode = 1;
        byte encType = 6;
        // Only a row picked from the list currently shown supplies its own values.
        if (selectedIndex > -1) {
            mode = wifiApList.get(selectedIndex).mode;
            encType = wifiApList.get(selectedIndex).enctype;
        }
        // SetWiFiStatusActivity reads these keys back by the same names, so a renamed key arrives
        // there as null or 0.
        Intent intent = new Intent(this, SetWiFiStatusActivity.class);
        intent.putExtra("dev_uid", deviceUid);
        intent.putExtra("dev_nickname", deviceNickname);
        intent.putExtra("view_acc", viewAccount);
        intent.putExtra("view_pwd", viewPassword);
        intent.putExtra("dev_type", deviceType);
        intent.putExtra("ssid", ssid);
        intent.putExtra("ssidPwd", ssidPassword);
        // These are put as bytes because the receiver reads them with getByte. If they were put as
        // int, getByte would return 0.
        intent.putExtra("mode", mode);
        intent.putExtra("enctype", encType);
        // Request code 0 is the one onActivityResult accepts.
        startActivityForResult(intent, 0);
    }

    /**
     * Session and channel changes and the frame and debug callbacks are not used on this screen,
     * so these methods are empty.
     */
    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
        // Only replies from this screen's own device are forwarded. The message type becomes what
        // and the payload goes under "data", the key SetWiFiDialogHandler reads, so parsing and
        // view updates run on the main thread.
        if (this.device == camera) {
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
