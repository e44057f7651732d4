/*
 * Base activity that starts the IOTC camera library, loads up to 16 saved devices from the local
 * database into two parallel static lists, and passes camera callbacks on to a handler. onCreate
 * sets the IOTC timeouts and initialises Camera, fills cameras and devices through loadDevices,
 * and then starts StartupTask and crash reporting. The IOTC receive callbacks wrap the camera's
 * UUID, channel and payload in a Bundle and post it as a Message whose what is the callback's
 * code, so the handler's thread does the handling. Subclasses override the empty on... hooks.
 * onDestroy disconnects every camera, shuts the library down and exits the process.
 */
package com.tutk.kalay;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.kalay.camera.DeviceCamera;
import com.tutk.kalay.startup.StartupTask;
import com.tutk.shamolang.video.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class InitCamActivity extends FragmentActivity implements IRegisterIOTCListener {

    /**
     * Receives every message that the IOTC callbacks below post; it is built from this activity.
     */
    private Handler handler = new ConnectionHandler(this);
    /**
     * Runs parallel to devices: loadDevices adds a camera and its DeviceInfo together, so index i
     * in both lists refers to the same saved row.
     */
    public static List<DeviceCamera> cameras = new ArrayList();
    /**
     * Wrapped with Collections.synchronizedList, while cameras is a plain ArrayList.
     */
    public static List<DeviceInfo> devices = Collections.synchronizedList(new ArrayList());
    public static long lastTime = 0L;
    public static boolean enabled = true;
    public static boolean loading = false;
    public static int state = 0;

    /**
     * Maps an event type code to its localized label. For example, 1 gives the motion detection
     * text and 16 gives the unexpected reboot text. Codes without a case, such as 4, give an empty
     * string. The boolean argument is not read.
     */
    public static final String getEventTypeText(Context context, int eventType, boolean unused) {
        switch (eventType) {
            case 0:
                return context.getText(R.string.txtFullTimeRecording).toString();
            case 1:
                return context.getText(R.string.evttype_motion_detection).toString();
            case 2:
                return context.getText(R.string.evttype_video_lost).toString();
            case 3:
                return context.getText(R.string.evttype_io_alarm).toString();
            case 5:
                return context.getText(R.string.evttype_video_resume).toString();
            case 16:
                return context.getText(R.string.evttype_expt_reboot).toString();
            case 17:
                return context.getText(R.string.evttype_sd_fault).toString();
            default:
                return "";
        }
    }



    /**
     * Called from onDestroy. It disconnects every camera and detaches this listener before
     * Camera.uninit, sends the user to the home screen, and then ends the process with
     * System.exit(0), so nothing runs after it.
     */
    private void exitApp() {
        Iterator iterator = cameras.iterator();
        while (iterator.hasNext()) {
            DeviceCamera currentDevice = (DeviceCamera) iterator.next();
            currentDevice.disconnect();
            currentDevice.unregisterIOTCListener(this);
        }
        System.out.println("kill process");
        Camera.uninit();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        System.exit(0);
    }


    /**
     * Forces a full reload, because loadDevices does nothing when passed false.
     */
    private void reloadDevices() {
        loadDevices(true);
    }

    /**
     * Sets up crash reporting. Uploads are enabled only when this process's command line can't be
     * read or equals the package name, so other processes of the app do not upload.
     */
    private void initCrashReport() {

        Context context = this.getApplicationContext();
        String packageName = context.getPackageName();
        String processName = AppUtils.readProcessCmdline(android.os.Process.myPid());

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setUploadProcess(processName == null || processName.equals(packageName));

        // 初始化Bugly
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", true, strategy);
        Log.e("InitCamActivity", "---CrashReportInfo----CrashReport.initCrashReport");
    }


    /**
     * With needLoad false nothing changes and onCamerasInitialized is not called.
     */
    public void loadDevices(boolean needLoad) {

        if (needLoad) {
            // Both lists are emptied first, so a reload replaces the entries instead of appending
            // to them and the two lists stay the same length.
            devices.clear();
            cameras.clear();

            SQLiteDatabase db = new DeviceDatabaseHelper(this).getDatabase();
            // Positions in this array are the indexes used by the cursor getters below; dev_name
            // and dev_pwd, at positions 3 and 4, are queried but not read.
            String[] columns = new String[]{"_id", "dev_nickname", "dev_uid", "dev_name", "dev_pwd", "view_acc",
                    "view_pwd", "event_notification", "camera_channel", "snapshot", "ask_format_sdcard",
                    "audioformat", "dev_type", "debug_mode", "notification_mode"};

            // Orders the rows by _id and caps the result at 16 devices.
            Cursor cr = db.query("device", columns, null, null, null, null, "_id LIMIT 16");
            while (cr.moveToNext()) {
                long rowId = cr.getLong(0);
                String name = cr.getString(1);
                String uid = cr.getString(2);
                // The camera login uses the view account and view password columns.
                String acc = cr.getString(5);
                String pwd = cr.getString(6);
                int event = cr.getInt(7);
                int channel = cr.getInt(8);
                byte[] bitmapByte = cr.getBlob(9);
                int askFormatSDCard = cr.getInt(10);
                int audioFormat = cr.getInt(11);
                int devType = cr.getInt(12);
                DebugLog.log("InitCamActivity", " audioformat = " + audioFormat + " devicetype = " + devType);

                int debug_mode = cr.getInt(13);
                int notification_mode = cr.getInt(14);

                // A null or empty blob leaves the snapshot null instead of being decoded.
                Bitmap snapshot = null;
                if (bitmapByte != null && bitmapByte.length > 0) {
                    snapshot = DeviceDatabaseHelper.toBitmap(bitmapByte);
                }
                DeviceCamera camera = new DeviceCamera(name, uid, acc, pwd);
                // The DeviceInfo takes camera.getUuid(), which links the two objects; the IOTC
                // callbacks below send the same UUID as requestDevice.
                DeviceInfo info = new DeviceInfo(rowId, camera.getUuid(), name, uid, acc, pwd,
                        "", event, channel, snapshot, audioFormat,devType,debug_mode,notification_mode, 0);
                // visible holds the ask_format_sdcard flag and is true only when the column is 1.
                info.visible = (askFormatSDCard == 1);
                devices.add(info);
                // Every loaded camera starts on AV channel 1.
                camera.avChannel = 1;
                cameras.add(camera);
            }
            cr.close();
            db.close();
            // The hook fires only after both lists are complete and the cursor and database are
            // closed.
            onCamerasInitialized();
        }
    }

    /**
     * Sets a session alive timeout of 20 and calls Camera.init before reloadDevices creates any
     * DeviceCamera, then starts StartupTask and crash reporting.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.debugEnabled = true;
        IOTCAPIs.IOTC_Setup_Session_Alive_Timeout(20);
        Camera.init(this);
        IOTCAPIs.IOTC_WakeUp_Setup_Auto_WakeUp(1);
        reloadDevices();
        new StartupTask(this).start();
        initCrashReport();
    }

    /**
     * foreground is cleared before exitApp, because exitApp ends the process.
     */
    protected void onDestroy() {
        super.onDestroy();
        DeviceDatabaseHelper.foreground = 0;
        exitApp();
    }

    /**
     * Hook for subclasses, called at the end of each full loadDevices. The other empty on...
     * methods below are also hooks that this class never calls itself.
     */
    protected void onCamerasInitialized() {
    }

    protected void onDeviceInfoReply(DeviceCamera camera, DeviceInfo info, byte[] data) {
    }

    protected void onSetPasswordReply(DeviceCamera camera, DeviceInfo info, byte[] data) {
    }

    protected void onTimeout(boolean enabled) {
    }

    protected void onConnected(boolean enabled, String uid) {
    }

    protected void onFormatReply(byte[] data) {
    }

    protected void onConnecting(boolean enabled) {
    }

    protected void onDisconnected(boolean enabled) {
    }

    protected void onWrongPassword(boolean enabled) {
    }

    protected void onUnknownDevice(boolean enabled) {
    }

    protected void onConnectFailed(boolean enabled) {
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onRestart() {
        super.onRestart();
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * foreground is 1 while this activity is started, and 0 after onStop or onDestroy.
     */
    protected void onStart() {
        DeviceDatabaseHelper.foreground = 1;
        super.onStart();
    }

    protected void onStop() {
        DeviceDatabaseHelper.foreground = 0;
        super.onStop();
    }

    public void debugChannelInfo(Camera camera, int avChannel, int info) {
    }

    public void debugIOCtrlData(Camera camera, int avChannel, int type, int result, byte[] data) {
    }

    public void debugSessionInfo(Camera camera, int info) {
    }

    /**
     * Forwards channel info with what set to the given code and with the camera's UUID and channel
     * in the Bundle; camera must be a DeviceCamera, or the cast throws.
     */
    public void receiveChannelInfo(Camera camera, int channel, int what) {
        Bundle data = new Bundle();
        data.putString("requestDevice", ((DeviceCamera) camera).getUuid());
        data.putInt("sessionChannel", channel);
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.setData(data);
        handler.sendMessage(msg);

    }

    public void receiveFrameData(Camera camera, int avChannel, int width, int height, boolean isIFrame) {
    }

    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] data, int timestamp, int size, byte[] frameInfo, boolean isKeyFrame, int nextFrame) {
    }


    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNumber, int totalFrameCount, int incompleteFrameCount) {
    }

    /**
     * Forwards an IO control reply. what is the message type, and the Bundle carries the UUID, the
     * channel and the raw bytes under data for the handler to parse.
     */
    public void receiveIOCtrlData(Camera camera, int channel, int avIOCtrlMsgType, byte[] data) {
        //构造消息结构体
        Bundle bundle = new Bundle();
        bundle.putString("requestDevice", ((DeviceCamera) camera).getUuid());
        bundle.putInt("sessionChannel", channel);
        bundle.putByteArray("data", data);

        Message msg = handler.obtainMessage();
        msg.what = avIOCtrlMsgType;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Forwards a session state change that carries only the camera UUID; what is the state code.
     */
    public void receiveSessionInfo(Camera camera, int what) {
        //构造消息结构体
        Bundle data = new Bundle();
        data.putString("requestDevice", ((DeviceCamera) camera).getUuid());
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.setData(data);
        handler.sendMessage(msg);

    }

    public void retStartChannel(Camera camera, int channel, int what) {
    }

    public void retStartListen(Camera camera, int channel, Boolean result) {
    }
}
