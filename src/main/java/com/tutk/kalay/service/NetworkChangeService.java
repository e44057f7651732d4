/*
 * Watches for app start and, while the phone is on a Wi-Fi network whose SSID contains "Video" or
 * "js", searches the LAN for a camera not yet stored and adds it. The app_start_action broadcast
 * sent from onCreate reaches NetworkChangeReceiver, which runs checkWifiAndSearch unless a setup
 * screen is on top. LanSearchRunnable then calls searchLan on a worker thread, and connectDevice
 * opens channel 0 with a 20 s timeout. Camera states pass through CameraEventListener to the
 * handler: a connect leads through ConnectedCheckRunnable to addDevice and gotoMainView, and a
 * wrong password leads to PasswordInputHandler. The helper classes share isSetting, targetUid,
 * password and camera through package-private fields.
 */
package com.tutk.kalay.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.IOTC.st_LanSearchInfo;
import com.tutk.kalay.AddDeviceActivity;
import com.tutk.kalay.DebugLog;
import com.tutk.kalay.DeviceDatabaseHelper;
import com.tutk.kalay.NewMultiViewActivity;
import com.tutk.kalay.SetUpDeviceActivity;
import com.tutk.kalay.SetWiFiDialogActivity;
import com.tutk.kalay.SetWiFiStatusActivity;
import com.tutk.kalay.bean.VideoApplication;
import com.tutk.kalay.camera.DeviceCamera;
import com.tutk.shamolang.video.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class NetworkChangeService extends Service {

    /**
     * Tag used for every log line from this service and its helper classes.
     */
    final String logTag = NetworkChangeService.class.getSimpleName();

    /**
     * Setup screens; while one of them is the top activity, the start broadcast triggers no
     * search.
     */
    private List<Class> activityClasses = new ArrayList();
    /**
     * UIDs already in the device table, refilled by loadDeviceUids before each search and compared
     * case-insensitively in searchLan.
     */
    private ArrayList<String> cameraUids = new ArrayList();
    /**
     * Both patterns are compiled as case-insensitive regular expressions and may match anywhere in
     * the SSID; for example, "home_JS_2" matches the js pattern.
     */
    private String videoSsidPattern = "Video";
    private String jsSsidPattern = "js";
    /**
     * UID being added; searchLan sets it from the scan results, and connectDevice returns early
     * while it is null.
     */
    private String targetUid = null;
    /**
     * Raised by connectDevice and cleared by the timeout, the connect check, a wrong-password
     * state or a cancelled password entry; the connect and wrong-password paths act only while it
     * is set.
     */
    boolean isSetting = false;
    /**
     * Set only after a new device row is inserted; it decides whether gotoMainView adds the device
     * extras to the activity intent.
     */
    private boolean needSetWiFi = false;
    /**
     * Fixed login name, used both to connect and when inserting the device row.
     */
    private String username = "admin";
    /**
     * A new camera's factory password, read from the default_device_password setting in onCreate;
     * the password dialog replaces it.
     */
    String password;
    DeviceCamera camera = null;
    /**
     * The values 100 and 101 are matched as literals in ServiceMessageHandler, so changing them
     * means changing that switch too.
     */
    private final int msgAddFailed = 100;
    private final int msgGoMain = 101;
    /**
     * Created while the service is constructed, so it runs messages on the looper of the
     * constructing thread; posts from the search thread are handled there.
     */
    Handler handler = new Handler(new ServiceMessageHandler(this));
    /**
     * LocalBinder declares no members, so binding gives clients no calls into the service.
     */
    private LocalBinder binder = new LocalBinder();
    private boolean isFromMainActivity = false;
    /**
     * Kept as a single instance so that cancelTimeout removes exactly the callback that
     * connectDevice posted.
     */
    private Runnable timeoutRunnable = new AddDeviceTimeoutRunnable(this);
    private NetworkChangeReceiver receiver;
    /**
     * Context of the last broadcast received; gotoMainView builds its activity intent with it, and
     * the failure toast uses it.
     */
    Context context;

    /**
     * One listener instance, registered in connectDevice and unregistered through the same
     * reference whenever a connection is torn down.
     */
    InterfaceCtrl.SimpleIRegisterIOTCListener cameraListener = new CameraEventListener(this);


    public class LocalBinder extends Binder {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.log(this.logTag, "[onCreate]");
        this.password = getString(R.string.default_device_password);
        this.receiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        // Connectivity changes are delivered as well, but the receiver acts only on
        // app_start_action.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("app_start_action");
        registerReceiver(this.receiver, filter);
        this.activityClasses.add(SetUpDeviceActivity.class);
        this.activityClasses.add(AddDeviceActivity.class);
        this.activityClasses.add(SetWiFiDialogActivity.class);
        this.activityClasses.add(SetWiFiStatusActivity.class);
        // Runs the first search through the receiver right after it is registered.
        sendBroadcast(new Intent("app_start_action"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.log(this.logTag, "[onDestroy]");
        NetworkChangeReceiver networkChangeReceiver = this.receiver;
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
        }
    }



    /**
     * Starts one add attempt for targetUid with the current username and password. A fresh
     * DeviceCamera replaces any previous one, the progress dialog and the 20000 ms timeout are
     * posted to the handler, isSetting is raised, and channel 0 is opened before the camera clock
     * is set.
     */
    final void connectDevice() {
        if (this.targetUid == null) {
            DebugLog.log(this.logTag, "[connectDevice]-return");
            return;
        }
        this.camera = new DeviceCamera(getString(R.string.default_name), this.targetUid, this.username, this.password);
        this.handler.post(new ReloadRunnable(this));
        this.handler.postDelayed(this.timeoutRunnable, 20000);
        this.isSetting = true;
        if (this.camera != null) {
            this.camera.TK_registerIOTCListener(this.cameraListener);
            this.camera.TK_connect(this.targetUid, this.username, this.password);
            this.camera.TK_start(0);
            syncTime();
        }
    }

    /**
     * Queues message 100 for ServiceMessageHandler, which shows the add-failed toast.
     */
    final void notifyAddFailed() {
        this.handler.sendEmptyMessage(this.msgAddFailed);
    }

    /**
     * Refills cameraUids from the dev_uid column of the device table; the LIMIT 16 appended to the
     * ordering clause caps the read at the first 16 rows by _id.
     */
    private void loadDeviceUids() {
        this.cameraUids.clear();
        SQLiteDatabase db = new DeviceDatabaseHelper(this).getWritableDatabase();
        Cursor c = db.query("device", new String[]{"_id", "dev_nickname", "dev_uid"}, null, null, null, null, "_id LIMIT 16");
        while (c.moveToNext()) {
            c.getLong(0);
            c.getString(1);
            String dev_uid = c.getString(2);
            DebugLog.log(this.logTag, "[initCameraList]-dev_uid = " + dev_uid);
            this.cameraUids.add(dev_uid);
        }
        c.close();
        db.close();
    }

    /**
     * Returns false only when the scan, given 2000 as its timeout, yields nothing, which makes
     * LanSearchRunnable retry; any response returns true. Each response overwrites targetUid, so
     * after the loop it holds the last UID scanned. connectDevice is called for that UID when no
     * response matched a stored one. Example: with stored {A}, a scan of [B, A] sets isHaveDevice
     * and does not connect, while a scan of [B, C] connects to C.
     */
    final boolean searchLan() {
        st_LanSearchInfo[] arrResp = Camera.TK_LanSearch(2000);
        if (arrResp == null || arrResp.length <= 0) {
            Log.i(this.logTag, "lanSearch ---arrResp==null");
            return false;
        }
        Log.i(this.logTag, "lanSearch ---UID:" + new String(arrResp[0].UID).trim());
        boolean isHaveDevice = false;
        for (st_LanSearchInfo r : arrResp) {
            this.targetUid = new String(r.UID).trim();
            if (this.cameraUids.size() != 0) {
                boolean isEqual = false;
                Iterator it = this.cameraUids.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    } else if (((String) it.next()).equalsIgnoreCase(new String(r.UID).trim())) {
                        isEqual = true;
                        break;
                    }
                }
                // An unknown UID leaves the previous result unchanged
                if (isEqual) {
                    isHaveDevice = true;
                    DebugLog.log(this.logTag, "[lanSearch]-true, mUid = " + this.targetUid);
                }
            } else {
                // With no stored devices, every response counts as new, so the last UID scanned is
                // the one connected.
                isHaveDevice = false;
                DebugLog.log(this.logTag, "[lanSearch]-false, mUid = " + this.targetUid);
            }
        }
        DebugLog.log(this.logTag, "[lanSearch]-isHaveDevice = " + isHaveDevice);
        if (!isHaveDevice) {
            connectDevice();
        }
        return true;
    }


    /**
     * Removes the pending timeout; when none is pending, the call has no effect.
     */
    final void cancelTimeout() {
        Runnable runnable = this.timeoutRunnable;
        if (runnable != null) {
            this.handler.removeCallbacks(runnable);
        }
    }

    /**
     * The application shows the dialog, and its result comes back through PasswordInputHandler.
     */
    final void showPasswordDialog() {
        VideoApplication.getInstance().showPasswordDialog(new PasswordInputHandler(this));
    }

    /**
     * When finishOtherActivities returns true, the device is announced by broadcast with
     * event_type 0, the UID and the Wi-Fi flag. Otherwise the multi-view activity is started,
     * carrying the same extras only when needSetWiFi is set.
     */
    final void gotoMainView() {
        boolean mainKept = VideoApplication.getInstance().finishOtherActivities();
        DebugLog.log(this.logTag, "跳转到主界面   b:" + mainKept);
        if (mainKept) {
            Intent it = new Intent("android.saisi.automatically_add");
            it.putExtra("event_type", 0);
            it.putExtra("dev_uid", this.targetUid);
            it.putExtra("isNeedSetingWiFi", true);
            sendBroadcast(it);
            return;
        }
        Intent intent = new Intent(this.context, NewMultiViewActivity.class);
        if (this.needSetWiFi) {
            intent.putExtra("event_type", 0);
            intent.putExtra("dev_uid", this.targetUid);
            intent.putExtra("isNeedSetingWiFi", true);
        }
        // Needed because the activity is started from the service rather than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Sends the phone's local date and time to the camera. Calendar months are zero-based, hence
     * the +1. The offset is in seconds: for UTC+8, 28800000 ms / 1000 gives 28800.
     */
    private void syncTime() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int timezone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
        Log.i(this.logTag, "时间同步，年：" + year + "，月：" + month + "，日：" + day + "，时：" + hour + "，分：" + minute + "，秒：" + second + "，Offset：" + timezone);
        this.camera.requestSchedule(year, month, day, hour, minute, second, 1, timezone);
    }

    /**
     * Inserts targetUid as a new device unless the first 16 rows by _id already hold it; the check
     * uses exact, case-sensitive equals. On insert it hides the progress dialog, cancels the
     * timeout, sets needSetWiFi and queues message 101 to open the main view. When the UID is
     * already stored, nothing further happens.
     */
    final void addDevice() {
        DeviceDatabaseHelper helper = new DeviceDatabaseHelper(this);
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor c = db.query("device", new String[]{"_id", "dev_nickname", "dev_uid"}, null, null, null, null, "_id LIMIT 16");
        boolean isAdd = false;
        while (c.moveToNext()) {
            if (c.getString(2).equals(this.targetUid)) {
                isAdd = true;
            }
        }
        c.close();
        db.close();
        DebugLog.log(this.logTag, "---addDevice  isAdd:" + isAdd);
        if (!isAdd) {
            VideoApplication.getInstance().dismissAutoAddDialog();
            cancelTimeout();
            // The row gets the default name and the credentials that connected.
            helper.insertDevice(getString(R.string.default_name), this.targetUid, "", "", this.username, this.password, 3, 0, 0, 0);
            this.needSetWiFi = true;
            this.handler.sendEmptyMessage(this.msgGoMain);
        }
    }

    /**
     * Receives both registered actions but acts only on app_start_action; on every broadcast it
     * also keeps the context for gotoMainView and the toast.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkChangeService.this.context = context;
            String action = intent.getAction();
            DebugLog.log(NetworkChangeService.this.logTag, "[onReceive]-action = " + action);
            if ("app_start_action".equals(action)) {
                boolean setupOnTop = NetworkChangeService.this.isTopActivityInList(NetworkChangeService.this.activityClasses);
                NetworkChangeService.this.isFromMainActivity = intent.getBooleanExtra("isMainActy", false);
                DebugLog.log(NetworkChangeService.this.logTag, "收到广播，配网, b = " + setupOnTop);
                if (!setupOnTop) {
                    NetworkChangeService.this.checkWifiAndSearch();
                }
            }
        }
    }

    /**
     * On an SSID match, refreshes the stored UIDs on the calling thread before starting the search
     * thread, so searchLan compares against the current table.
     */
    public void checkWifiAndSearch() {
        String ssid = getConnectedSsid(this);
        Log.i(this.logTag, "isConnectICooky---getConnectWifiSsid:" + ssid);
        if (matchesPattern(ssid, this.videoSsidPattern) || matchesPattern(ssid, this.jsSsidPattern)) {
            loadDeviceUids();
            new Thread(new LanSearchRunnable(this)).start();
        }
    }

    /**
     * find() matches anywhere in the string, so the quotation marks that getSSID leaves below API
     * 19 do not stop a match.
     */
    private boolean matchesPattern(String toMatchStr, String pattern) {
        return Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(toMatchStr).find();
    }

    /**
     * Returns the current SSID without quotation marks, so a quoted "Video_01" comes back as
     * Video_01; below API 19 the raw value is returned.
     */
    public String getConnectedSsid(Context context) {
        // On API 27 the SSID is read from the active network; with none connected this returns the
        // placeholder "unknown id", which matches neither SSID pattern.
        if (Build.VERSION.SDK_INT > 26 && Build.VERSION.SDK_INT < 28) {
            NetworkInfo networkInfo = ((ConnectivityManager) context.getApplicationContext().getSystemService("connectivity")).getActiveNetworkInfo();
            if (networkInfo != null) {
                Log.i(this.logTag, "isConnectICooky---getWIFISSID:" + "unknown id");
                Log.i(this.logTag, "isConnectICooky---getWIFISSID-----networkInfo.isConnected():" + networkInfo.isConnected());
                if (networkInfo.isConnected()) {
                    if (networkInfo.getExtraInfo() != null) {
                        Log.i(this.logTag, "isConnectICooky---getWIFISSID-----networkInfo.getExtraInfo():" + networkInfo.getExtraInfo());
                        return networkInfo.getExtraInfo().replace("\"", "");
                    }
                    Log.i(this.logTag, "isConnectICooky---getWIFISSID-----networkInfo.getExtraInfo()====null");
                }
            }
            return "unknown id";
        }
        WifiInfo wifiInfo = ((WifiManager) context.getApplicationContext().getSystemService("wifi")).getConnectionInfo();
        if (Build.VERSION.SDK_INT < 19) {
            return wifiInfo.getSSID();
        }
        return wifiInfo.getSSID().replace("\"", "");
    }

    /**
     * Compares the top activity of the most recent task with each class's full name; a null or
     * empty list gives false.
     */
    private boolean isTopActivityInList(List<Class> activityClasses2) {
        String cmpNameTemp = ((ActivityManager) getSystemService("activity")).getRunningTasks(1).get(0).topActivity.getClassName();
        if (activityClasses2 == null || activityClasses2.size() <= 0) {
            return false;
        }
        for (int i = 0; i < activityClasses2.size(); i++) {
            if (cmpNameTemp.equals(activityClasses2.get(i).getName())) {
                return true;
            }
        }
        return false;
    }
}
