/*
 * Main screen that holds the device list and about tabs, and receives connection events for every
 * camera in the shared cameras and devices lists kept by InitCamActivity. connectAllCameras reads
 * those two lists by the same index, so the entry at each index must describe the same device, and
 * every add or remove here changes both. Once the base class reports the cameras ready, the
 * activity connects each one and registers itself as its listener. State changes are passed on to
 * the ViewCallback, and device info replies are cached in preferences per uid. Results from the
 * add-device flow and from LiveView come back through onActivityResult, which adds or deletes
 * devices, and quit disconnects everything and ends the process.
 */
package com.tutk.kalay;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.push.googlefcm.FcmRegistry;
import com.push.xinge.PushRegistry;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.kalay.camera.CameraCallback;
import com.tutk.kalay.camera.DeviceCamera;
import com.tutk.kalay.dialog.AutoAddDeviceDialog;
import com.tutk.kalay.fragment.AboutFragment;
import com.tutk.kalay.fragment.DeviceListFragment;
import com.tutk.kalay.service.NetworkChangeService;
import com.tutk.shamolang.video.R;
import com.tutk.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the radio-group listener for tab switching, and IRegisterIOTCListener so it can be
 * registered directly on each DeviceCamera; the connection-state hooks it overrides come from
 * InitCamActivity.
 */
public class NewMultiViewActivity extends InitCamActivity implements RadioGroup.OnCheckedChangeListener, IRegisterIOTCListener {

    private final String TAG = "NewMultiViewActivity";
    /**
     * Preference key written by saveDeleteFlag; onCreate resets it to false each time the activity
     * is created.
     */
    private final String deleteDeviceKey = "sp_delete_device";
    private String deviceModel;
    private String deviceVersion;

    private FragmentManager fragmentManager;


    private FrameLayout container;
    private RadioGroup radioGroup;
    RadioButton devicesRadioButton;
    private RadioButton aboutRadioButton;
    private Button albumButton;

    DeviceListFragment deviceListFragment;
    private AboutFragment aboutFragment;

    Dialog waitDialog;

    private Intent networkServiceIntent;
    ViewCallback viewCallback;

    /**
     * Set to -1 in onCreate; a result for request code 1 finishes the activity only when this
     * differs from -1.
     */
    private int cameraAddState;
    private SharedPreferences codecPrefs;
    /**
     * Static flags that other screens can read. runSoftDecode is loaded from the CodecSettings
     * preference "unavailable" in onCreate, and liveViewOpened is set to true when an event intent
     * opens a LiveView.
     */
    public static boolean runSoftDecode = false;
    public static boolean codecEnabled = false;
    public static boolean liveViewOpened = false;
    public static boolean orientationLocked = false;

    /**
     * Checked in initPermissions; if any one of them is missing, all of them are passed to the
     * request.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Refilled by initPermissions with the permissions not yet granted; its size only decides
     * whether a request is made.
     */
    List<String> pendingPermissions = new ArrayList<String>();
    private boolean requestingPermissions = false;

    private final int permissionRequestCode = 100;


    /**
     * Registered for three custom actions in registerReceivers and unregistered in onDestroy; it
     * holds a reference to this activity.
     */
    private BroadcastReceiver pushReceiver = new PushReceiver(this);


    private List<Class> deviceClasses = new ArrayList<Class>();
    private String defaultMediaType = "Video";
    private String defaultDeviceType = "js";

    private boolean isBusy = false;
    private String defaultUsername = "admin";
    private String defaultPassword = "<default-password>";

    private DeviceCamera pendingCamera = null;
    String pendingUid = null;


    /**
     * Messages and posted tasks run through HandlerCallback on the looper of the thread that
     * creates the activity; removeCamera sends msgCameraRemoved here and openLiveViewDelayed posts
     * a delayed task.
     */
    private Handler handler = new Handler(new HandlerCallback(this));
    private final int msgConnectionUpdate = 100;
    private final int msgRetry = 101;
    private final int msgCameraAdded = 102;
    private final int msgCameraRemoved = 103;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.setDebugMode(false);

        // Android requires requestFeature before setContentView, or it throws; the action bar is
        // requested and then hidden straight away.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getActionBar().hide();
        setContentView(R.layout.main);

        // initViews only looks up the views and sets the listeners, so it must run after
        // setContentView. setChecked below fires onCheckedChanged through that listener, and that
        // uses fragmentManager, so fragmentManager must be assigned first.
        initViews();
        fragmentManager = getSupportFragmentManager();
        devicesRadioButton.setChecked(true);
        Log.e("NewMultiViewActivity--", "onCreate");

        cameraAddState = -1;

        registerReceivers();
        // runSoftDecode takes the stored "unavailable" value, or false when the key is absent;
        // because it is static, every screen sees the same value.
        codecPrefs = getSharedPreferences("CodecSettings", MODE_PRIVATE);
        if (codecPrefs != null) {
            runSoftDecode = codecPrefs.getBoolean("unavailable", false);
        }
        AppUtils.disableHiddenApiWarning();


        waitDialog = new AutoAddDeviceDialog(this);

        // 启动网络监听service
        networkServiceIntent = new Intent(this, NetworkChangeService.class);
        // Stopped again in quit.
        startService(networkServiceIntent);

        // Asks again for any missing permission on each creation, then resets the stored delete
        // flag to false.
        initPermissions();
        saveDeleteFlag(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate. quit then ends the process.
        unregisterReceiver(pushReceiver);
        quit();
    }


    // 注册推送广播
    private void registerReceivers() {
        // All three actions go to the one pushReceiver. It must be unregistered exactly once, and
        // onDestroy does that.
        IntentFilter filter = new IntentFilter();
        filter.addAction("pushReceiver");
        filter.addAction("deleteReceiver");
        filter.addAction("android.saisi.automatically_add");
        registerReceiver(pushReceiver, filter);
    }

    // 打开系统相册
    final void openGallery() {
        // Does nothing while the shared camera list is empty. On API 15 and up it starts, as a new
        // task, the app that handles the gallery category.
        if (InitCamActivity.cameras.size() <= 0) {
            return;
        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            {
                Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_GALLERY);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else
            {
                startActivity(new Intent(Intent.CATEGORY_APP_GALLERY));
                return;
            }
        }
    }

    // 切换fragment
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

        // Each fragment is created on its first selection and afterwards is only hidden or shown,
        // so it keeps its views and state across tab changes. Both are hidden first, and then the
        // chosen one is added or shown in the same transaction. An id that matches neither case
        // commits an empty transaction.
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (checkedId) {
            case R.id.rb_about:
                hideFragments(transaction);
                if (aboutFragment == null) {
                    aboutFragment = new AboutFragment();
                    transaction.add(R.id.container, aboutFragment);
                } else {
                    transaction.show(aboutFragment);
                }
                break;
            case R.id.rb_devices:
                hideFragments(transaction);
                if (deviceListFragment == null) {
                    deviceListFragment = new DeviceListFragment();
                    transaction.add(R.id.container, deviceListFragment);
                } else {
                    transaction.show(deviceListFragment);
                }
        }
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i("MainCamActivity", "onActivityResult--requestCode:" + requestCode);
        Log.i("MainCamActivity", "onActivityResult--resultCode:" + resultCode);
        // Request code 0 returns from adding a device, 10 from a LiveView opened by
        // handleEventIntent, and 7 with result 8 quits the app.
        switch (requestCode) {

            case 0://添加摄像头
                Log.i("MainCamActivity", "onActivityResult--REQUEST_CODE_CAMERA_ADD");

                if (resultCode == RESULT_OK) {

                    Log.i("NewMultiViewActivity", "onActivityResult--RESULT_OK");
                    Bundle bundle = data.getExtras();
                    long db_key = bundle.getLong("db_id");

                    String nickname = bundle.getString("dev_nickname");
                    String uid = bundle.getString("dev_uid");
                    String view_account = bundle.getString("view_acc");
                    String view_password = bundle.getString("view_pwd");
                    final int port = bundle.getInt("camera_channel");
                    int devType = bundle.getInt("dev_type");
                    boolean status = bundle.getBoolean("add_status");
                    if (status)
                    {
                        DebugLog.log("NewMultiViewActivity", "==== dev_nickname ==== "+nickname);
                        // Only a successful add gets here. The camera and its DeviceInfo are
                        // appended to the ends of cameras and devices, so both lists grow by one
                        // and their indices stay aligned.
                        DeviceCamera camera = new DeviceCamera(nickname, uid, view_account, view_password);
                        camera.avChannel = 1;
                        DeviceInfo deviceInfo = new DeviceInfo(db_key, camera.getUuid(), nickname, uid, view_account, view_password, "", 3, port, null, 0, devType, 0, 1, 0);
                        devices.add(deviceInfo);

                        // 配网成功保存此次的wifi
                        if (bundle.getString("wifi_ssid") != null && bundle.getString("wifi_password") != null) {
                            // Saved only when both the SSID and the password came back; each key
                            // is written with its own synchronous commit.
                            SharedPreferences mSharedPreferences = getApplicationContext().getSharedPreferences("WiFi Setting", MODE_PRIVATE);
                            mSharedPreferences.edit().putString("wifi_uid", uid).commit();
                            mSharedPreferences.edit().putString("wifi_ssid", bundle.getString("wifi_ssid")).commit();
                            mSharedPreferences.edit().putString("wifi_password", bundle.getString("wifi_password")).commit();
                            mSharedPreferences.edit().putInt("wifi_enc", bundle.getInt("wifi_enc")).commit();
                        }

                        InitCamActivity.cameras.add(camera);

                        // addView is called only after the camera has been appended to both lists;
                        // no connect call is made on this path.
                        if (viewCallback != null) {
                            Log.e(TAG, "[onActivityResult]-initData add view");
                            viewCallback.addView();
                        }

                        // 注册监听
                        camera.registerIOTCListener(this);

                        if (status) {
                            // 跳到LiveView
                            Iterator<DeviceInfo> it = devices.iterator();
                            DeviceInfo device;
                            while (it.hasNext()) {
                                device = it.next();

                                if (device.devUid.equalsIgnoreCase(uid)) {
                                    Intent intent = new Intent();
                                    // DeviceInfo fields travel under other keys: devUid is
                                    // sent as dev_uid, uid as dev_uuid, viewAcc as view_acc,
                                    // viewPwd as view_pwd, and cameraChannel as camera_channel. The
                                    // incoming bundle is reused, so its other extras go along too.
                                    bundle.putString("dev_uid", device.devUid);
                                    bundle.putString("dev_uuid", device.uuid);
                                    bundle.putString("dev_nickname", device.nickname);
                                    bundle.putString("conn_status", device.connectionStatus);
                                    bundle.putString("view_acc", device.viewAcc);
                                    bundle.putString("view_pwd", device.viewPwd);
                                    bundle.putInt("camera_channel", device.cameraChannel);

                                    intent.putExtras(bundle);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.setClass(NewMultiViewActivity.this, LiveViewActivity.class);
                                    LogUtils.E("NewMultiViewActivity", "配网成功，跳转LiveView");
                                    startActivity(intent);
                                    break;
                                }
                            }
                        }
                    } else
                    {
                        LogUtils.E("NewMultiViewActivity", "配网失败");
                    }
                }
                break;
                
            case 1:
                if (cameraAddState != -1) {
                    finish();
                }
                break;

            case 4:
                break;
                
            case 2:
                if(resultCode == 5)//返回结果
                {
                    Bundle bundle = data.getExtras();
                    if(Boolean.valueOf(bundle.getBoolean("PWDChange")).booleanValue())
                    {
                        String dev_uuid = bundle.getString("dev_uuid");
                        String dev_uid = bundle.getString("dev_uid");
                        
                        DeviceInfo deviceInfo = null;
                        DeviceCamera deviceCamera = null;
                        Iterator<DeviceInfo> iterator = devices.iterator();
                        do
                        {
                            if (!iterator.hasNext()) {
                                break;
                            }
                            DeviceInfo info = iterator.next();
                            if (dev_uuid.equalsIgnoreCase(info.uuid) && dev_uid.equalsIgnoreCase(info.devUid)) {
                                deviceInfo = info;
                                break;
                            }
                        } while (true);
                        for (DeviceCamera camera : InitCamActivity.cameras) {
                            if (dev_uuid.equalsIgnoreCase(camera.getUuid()) && dev_uid.equalsIgnoreCase(camera.getUid())) {
                                deviceCamera = camera;
                                break;
                            }
                        }

                        if(deviceInfo == null || deviceCamera == null)
                        {
                            return;
                        }else
                        {
                            return;
                        }
                    }
                }
                
                break;
                
            // With no break, this falls into case 9, which only breaks. quit ends the process
            // before that matters.
            case 7:
                if (resultCode == 8) {
                    quit();
                }

            case 9:
                break;

            case 10:// 退出LiveView
                // The device is removed only when LiveView reports add_status false together with
                // a non-empty uid and uuid; a true status or a missing id keeps it.
                if (resultCode == RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        boolean status = bundle.getBoolean("add_status");
                        String uid = bundle.getString("uid");
                        String uuid = bundle.getString("uuid");
                        LogUtils.E(TAG, "[onActivityResult]-add_status = " + status + ", uid = " + uid + ", uuid = " + uuid);
                        if (status || TextUtils.isEmpty(uid) || TextUtils.isEmpty(uuid)) {
                            return;
                        }
                        // 删除设备
                        DeviceInfo deviceInfo = null;
                        // Each list is searched on its own by the uuid and devUid pair, ignoring
                        // case. Nothing is removed unless both entries and the device list
                        // fragment exist, and false is passed as the show flag.
                        Iterator<DeviceInfo> iterator = devices.iterator();
                        while (iterator.hasNext()) {
                            DeviceInfo info = iterator.next();
                            if (uuid.equalsIgnoreCase(info.uuid) && uid.equalsIgnoreCase(info.devUid)) {
                                deviceInfo = info;
                                break;
                            }
                        }

                        Iterator<DeviceCamera> cameraIterator = InitCamActivity.cameras.iterator();
                        DeviceCamera camera = null;
                        while (cameraIterator.hasNext()) {
                            DeviceCamera cam = cameraIterator.next();
                            if (uuid.equalsIgnoreCase(cam.getUuid()) && uid.equalsIgnoreCase(cam.getUid())) {
                                camera = cam;
                                break;
                            }
                        }
                        LogUtils.E(TAG, "[onActivityResult]-mCamera = " + camera + ", device = " + deviceInfo);
                        if (camera == null || deviceInfo == null || deviceListFragment == null) {
                            return;
                        }
                        deviceListFragment.removeCamera(camera, deviceInfo, false);
                    }
                }
                break;

            default:
                break;
        }
    }

    private void quit() {

        // Camera.uninit runs only after every camera in the list has been disconnected and
        // unregistered. The home screen is started and the network service stopped before
        // System.exit ends the process, so nothing after that call runs.
        for (DeviceCamera cam : InitCamActivity.cameras) {
            cam.disconnect();
            cam.unregisterIOTCListener(this);
        }
        //iotc反初始化
        Camera.uninit();
        setResult(RESULT_OK);
        finish();
        DebugLog.log("NewMultiViewActivity", "==== quit() finish(); ===== run");

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        if (networkServiceIntent != null) {
            stopService(networkServiceIntent);
        }
        System.exit(0);

    }

    // 初始化界面控件
    protected void initViews() {
        // Once this runs, the radio group reports every check change to onCheckedChanged. The
        // album entry is looked up as a plain Button with its own click listener.
        container = (FrameLayout) findViewById(R.id.container);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        devicesRadioButton = (RadioButton) findViewById(R.id.rb_devices);
        albumButton = (Button) findViewById(R.id.rb_album);
        albumButton.setOnClickListener(new AlbumClickListener(this));
        aboutRadioButton = (RadioButton) findViewById(R.id.rb_about);
        radioGroup.setOnCheckedChangeListener(this);
    }


    /**
     * Holds a single callback, and a later call replaces the earlier one. Null is allowed, because
     * every use checks for it first.
     */
    public void setViewCallback(ViewCallback viewCallback) {
        this.viewCallback = viewCallback;
    }


    @Override
    protected void onConnecting(boolean enabled) {
        Log.i("NewMultiViewActivity", "CONNECTION_STATE_CONNECTING");
        if (viewCallback != null) {
            viewCallback.refreshView();
        }
    }

    // 连接成功回调
    @Override
    protected void onConnected(boolean enabled, String uid) {
        Log.i("NewMultiViewActivity", "CONNECTION_STATE_CONNECTED---UID:" + uid);
        if (viewCallback != null) {
            viewCallback.refreshView();
        }
    }


    @Override
    protected void onUnknownDevice(boolean enabled) {
        Log.i("NewMultiViewActivity", "CONNECTION_STATE_UNKNOWN_DEVICE");
        if (viewCallback != null) {
            viewCallback.refreshView();
        }
    }


    @Override
    protected void onDisconnected(boolean enabled) {
        Log.i("NewMultiViewActivity", "CONNECTION_STATE_DISCONNECTED");
        if (viewCallback != null) {
            viewCallback.refreshView();
        }
    }


    @Override
    protected void onWrongPassword(boolean enabled) {
        Log.i("NewMultiViewActivity", "CONNECTION_STATE_WRONG_PASSWORD");
        if (viewCallback != null) {
            viewCallback.refreshView();
        }
    }


    @Override
    protected void onTimeout(boolean enabled) {
        Log.i("NewMultiViewActivity", "CONNECTION_STATE_TIMEOUT");
        if (viewCallback != null) {
            viewCallback.refreshView();
        }
    }


    @Override
    protected void onConnectFailed(boolean enabled) {
        Log.i("NewMultiViewActivity", "CONNECTION_STATE_CONNECT_FAILED");
        if (viewCallback != null) {
            viewCallback.refreshView();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Intents without extras are ignored. A missing event_type falls back to the empty
        // default, so only intents with a non-empty event type reach handleEventIntent.
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        String event_type = extras.getString("event_type", "");
        // true when no event type was passed
        Boolean mIsOnNew = "".equalsIgnoreCase(event_type);
        LogUtils.E(TAG, " onNewIntent mIsOnNew = " + mIsOnNew + " eventType = " + event_type);
        if (!mIsOnNew) {
            handleEventIntent(intent);
        }
    }

    /**
     * Reloads the device lists through loadDevices(true), then runs DelayedLiveViewTask with the
     * given intent 500 ms later on the handler. Nothing is posted while the device list fragment
     * has not been created yet.
     */
    void openLiveViewDelayed(Intent intent) {
        loadDevices(true);
        if (deviceListFragment == null) {
            return;
        }
        handler.postDelayed(new DelayedLiveViewTask(this, intent), 500);
    }

    public void handleEventIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        // A missing event_type reads as null here, and null does not equal the empty string, so
        // only an explicitly empty value stops the lookup. A null dev_uid matches no device.
        String uid = bundle.getString("dev_uid");
        String event_type = bundle.getString("event_type");
        boolean mNeedSetingWiFi = bundle.getBoolean("isNeedSetingWiFi", false);
        LogUtils.E(TAG, " event_type = " + event_type);

        if ("".equalsIgnoreCase(event_type)) {
            return;
        }
        Iterator<DeviceInfo> iterator = InitCamActivity.devices.iterator();

        while (iterator.hasNext()) {
            DeviceInfo deviceInfo = iterator.next();
            LogUtils.E(TAG, "uid = " + deviceInfo.devUid);
            // The first device whose devUid equals dev_uid, ignoring case, is opened. At most
            // one LiveView is started.
            if (deviceInfo.devUid.equalsIgnoreCase(uid)) {
                liveViewOpened = true;
                Intent liveViewIntent = new Intent();
                // The incoming bundle is reused: it is overwritten with the matched device's
                // fields under the same keys the add-device path uses, plus the WiFi flag, and any
                // other event extras go on to LiveView.
                bundle.putString("dev_uid", deviceInfo.devUid);
                bundle.putString("dev_uuid", deviceInfo.uuid);
                bundle.putString("dev_nickname", deviceInfo.nickname);
                bundle.putString("conn_status", deviceInfo.connectionStatus);
                bundle.putString("view_acc", deviceInfo.viewAcc);
                bundle.putString("view_pwd", deviceInfo.viewPwd);
                bundle.putInt("camera_channel", deviceInfo.cameraChannel);
                bundle.putBoolean("isNeedSetingWiFi", mNeedSetingWiFi);

                liveViewIntent.putExtras(bundle);
                liveViewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                liveViewIntent.setClass(NewMultiViewActivity.this, LiveViewActivity.class);
                // Code 10 brings the LiveView result back to onActivityResult, which may delete
                // this device.
                startActivityForResult(liveViewIntent, 10);
                break;
            }
        }
    }

    /**
     * Fragments that have not been created yet are skipped.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (deviceListFragment != null) {
            transaction.hide(deviceListFragment);
        }
        if (aboutFragment != null) {
            transaction.hide(aboutFragment);
        }
    }

    @Override
    protected void onCamerasInitialized() {
        connectAllCameras();
    }

    // 连接设备
    private void connectAllCameras() {

        // cameras and devices are read by the same index, so devices needs at least as many
        // entries, or get(i) throws, and each index must describe the same device. Devices marked
        // selected are left alone. Every other camera is disconnected and unregistered, then
        // registered again, connected with the stored uid, and started on channel 0 with the
        // stored view account and password.
        if (InitCamActivity.cameras.size() > 0) {
            for (int i = 0; i < InitCamActivity.cameras.size(); i++) {
                DeviceCamera deviceCamera = InitCamActivity.cameras.get(i);
                DeviceInfo devInfo = InitCamActivity.devices.get(i);
                if (null != deviceCamera && !devInfo.selected) {
                    deviceCamera.disconnect();
                    deviceCamera.unregisterIOTCListener(this);

                    deviceCamera.registerIOTCListener(this);
                    deviceCamera.connect(devInfo.devUid);
                    deviceCamera.start(0, devInfo.viewAcc, devInfo.viewPwd);
                    LogUtils.I("NewMultiViewActivity", "连线设备, uid = " + devInfo.devUid);
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName();
    }


    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.I("NewMultiViewActivity", "[onPause]");
    }


    /**
     * The parameter is stored as it is under sp_delete_device through PreferenceUtil.
     */
    private void saveDeleteFlag(boolean add) {
        PreferenceUtil.putSharedValue(this, deleteDeviceKey, add);
    }


    public void removeCamera(DeviceCamera deleteCamera, DeviceInfo deleteDevice, boolean show) {

        // Order: stop channel 0, disconnect, then delete the stored row keyed by devUid. The
        // entry is then dropped from both lists, keeping them in step.
        deleteCamera.stop(0);
        deleteCamera.disconnect();
        new DeviceDatabaseHelper(this).deleteDevice(deleteDevice.devUid);

        InitCamActivity.cameras.remove(deleteCamera);
        InitCamActivity.devices.remove(deleteDevice);

        // The handler is told only after both lists have shrunk, and the show flag controls
        // nothing but the success toast below.
        handler.sendEmptyMessage(msgCameraRemoved);

        // The push mapping for this uid is removed from FCM when FcmRegistry is enabled, and from
        // the other push registry otherwise.
        if (FcmRegistry.enabled) {
            FcmRegistry.removeMapping(this, deleteDevice.devUid);
        } else {
            PushRegistry.removeMapping(this, deleteDevice.devUid);
        }
        if (show) {
            Toast.makeText(this, getText(R.string.tips_remove_camera_ok), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
        Log.i("NewMultiViewActivity", "receiveSessionInfo - resultCode: " + resultCode);
        if (camera == null) {
            return;
        }
        // The cast expects every camera that reports here to be a DeviceCamera. Only the first
        // camera in the list with the same uuid is used, and the loop stops there even when that
        // camera has no ioCtrlListener. Result code 2 also starts a device info request.
        DeviceCamera mCamera = (DeviceCamera) camera;
        Iterator<DeviceCamera> listIterator = cameras.iterator();
        while (listIterator.hasNext()) {
            DeviceCamera deviceCamera = listIterator.next();
            if (deviceCamera == null || !deviceCamera.getUuid().equals(mCamera.getUuid())) {
                continue;
            }
            CameraCallback mIOCtrlCb = deviceCamera.ioCtrlListener;

            if (mIOCtrlCb != null) {
                mIOCtrlCb.onCameraUpdate(resultCode, null);
                if (resultCode == 2) {
                    fetchDeviceInfo(mCamera, deviceCamera.uid);
                }
            }
            break;
        }
    }


    private void fetchDeviceInfo(DeviceCamera camera, String mUid) {
        // A request goes out only while no model is cached under sp_device_model_ plus the uid.
        // receiveIOCtrlData writes that key when message 817 arrives, so after one reply the
        // request is not sent again.
        if (camera == null || TextUtils.isEmpty(mUid)) {
            return;
        }

        String mDeviceModel = "";
        mDeviceModel = (String) PreferenceUtil.getSharedValue(NewMultiViewActivity.this, "sp_device_model_" + mUid, "");
        if (TextUtils.isEmpty(mDeviceModel)) {
            LogUtils.I("NewMultiViewActivity", "获取设备信息：uid = " + mUid);
            camera.requestDeviceInfo();
        }
    }


    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        super.receiveIOCtrlData(camera, avChannel, avIOCtrlMsgType, data);

        switch (avIOCtrlMsgType) {
            case 817:
                // Payloads shorter than 36 bytes are dropped. Bytes 0 to 15 give the model text,
                // and the little-endian int at bytes 32 to 35 becomes the dotted version string.
                if (data == null || data.length < 36) {
                    break;
                }
                byte[] devModel = new byte[16];
                byte[] devVersion = new byte[16];
                System.arraycopy(data, 0, devModel, 0, 16);
                System.arraycopy(data, 16, devVersion, 0, 16);
                int version = Packet.byteArrayToInt_Little(data, 32);
                deviceModel = bytesToString(devModel);
                deviceVersion = intToIpAddress(version);
                DeviceCamera mCamera = (DeviceCamera)camera;
                String uid = null;
                // The reply names only the camera, so the uid is found by uuid in the shared list.
                // Empty values are not written. deviceModel and deviceVersion are fields, so they
                // hold the latest reply from any camera.
                for(DeviceCamera device : cameras) {
                    if(device != null && device.getUuid().equals(mCamera.getUuid())) {
                        uid = device.uid;
                        break;
                    }
                }
                if(!TextUtils.isEmpty(uid)) {
                    if (!TextUtils.isEmpty(deviceModel)) {
                        PreferenceUtil.putSharedValue(NewMultiViewActivity.this, "sp_device_model_" + uid, deviceModel);
                    }
                    if (!TextUtils.isEmpty(deviceVersion)) {
                        PreferenceUtil.putSharedValue(NewMultiViewActivity.this, "sp_device_version_" + uid, deviceVersion);
                    }
                }
                LogUtils.I("NewMultiViewActivity", "mModel = " + deviceModel + ", mVersion = " + deviceVersion + ", uid = " + uid);
                break;
            default:
                break;
        }
    }

    /**
     * Turns bytes into chars up to the first zero byte: {'A','B',0,'C'} gives "AB", and a 16-byte
     * field with no zero gives all 16 chars.
     */
    private static String bytesToString(final byte[] byteArray) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < byteArray.length; i ++) {
            if (byteArray[i] != 0) {
                char c = (char) byteArray[i];
                builder.append(c);
            } else {
                break;
            }
        }
        return builder.toString();
    }
    private String intToIpAddress(final int ipAddress) {
        byte[] address = new byte[4];
        StringBuffer buffer = new StringBuffer();

        address[3] = (byte) ((byte) ipAddress & 0xFF);
        address[2] = (byte) ((byte) (ipAddress >>> 8) & 0xFF);
        address[1] = (byte) ((byte) (ipAddress >>> 16) & 0xFF);
        address[0] = (byte) ((byte) (ipAddress >>> 24) & 0xFF);

        return buffer.append(address[0] & 0xFF).append('.').append(address[1] & 0xFF).append('.')
                .append(address[2] & 0xFF).append('.').append(address[3] & 0xFF).toString();
    }


    private void initPermissions() {
        //清空未授予的权限列表
        pendingPermissions.clear();
        //遍历未授予的权限存储到list中
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(NewMultiViewActivity.this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                pendingPermissions.add(permissions[i]);
            }
        }
        // The request passes the whole permissions array, not just the pending list, and
        // requestingPermissions records whether a request was made.
        if (pendingPermissions.size() > 0) {
            requestingPermissions = true;
            ActivityCompat.requestPermissions(NewMultiViewActivity.this, permissions, permissionRequestCode);
            Log.i("NewMultiViewActivity", "[initPermission]-正在申请权限，个数：" + pendingPermissions.size());
        } else {
            requestingPermissions = false;
            Log.i("NewMultiViewActivity", "[initPermission]-有权限");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permission, grantResult);
        switch (requestCode) {
            case permissionRequestCode:
                //grantResult 值 PackageManager.PERMISSION_GRANTED 为 0
                for (int i= 0; i < grantResult.length; i ++) {
                    if (grantResult[i] == PackageManager.PERMISSION_DENIED) {
                        break;
                    }
                }
                break;
        }
    }

    /**
     * addView is called after the add-device result appends a camera, and refreshView on every
     * connection-state change.
     */
    public interface ViewCallback {
        void addView();

        void refreshView();
    }

}
