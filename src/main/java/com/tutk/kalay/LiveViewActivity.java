/*
 * Shows the live video of one camera channel and the controls around it. parseIntent picks the
 * DeviceCamera and DeviceInfo whose uid and uuid both match the intent, reconnects when needed and
 * registers this activity as the camera's listener. Camera callbacks forward their results to
 * eventHandler as Messages, keyed by channel state, IO-control type or the fixed codes 95, 96, 97
 * and 99. Layout changes go through runOnUiThread runnables. setupPortraitLayout or
 * setupLandscapeLayout rebuilds the views for the current orientation and attaches the soft or
 * hardware monitor, chosen by the shared NewMultiViewActivity.runSoftDecode flag. onResume starts
 * the stream and onPause stops it, and the delayed runnables posted on eventHandler have to be
 * cancelled through their remove methods.
 */
package com.tutk.kalay;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IMonitor;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.MediaCodecListener;
import com.tutk.IOTC.MonitorClickListener;
import com.tutk.IOTC.NewMediaCodecMonitor;
import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.kalay.camera.DeviceCamera;
import com.tutk.kalay.dialog.SingleOkCancelDialog;
import com.tutk.shamolang.video.R;
import com.tutk.utils.LogUtils;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * The activity is itself every listener it needs. The same instance is registered with the
 * DeviceCamera, handed to both monitors as click and media-codec listener, and given to the Wi-Fi
 * dialog as action listener.
 */
public class LiveViewActivity extends SherlockActivity implements IRegisterIOTCListener, MediaCodecListener, MonitorClickListener, CameraListener, ActionDialog.OnActionListener {

    // Preview background fields
    RelativeLayout loadingLayout;
    RelativeLayout onlineLayout;
    private ImageView firstImage;
    private ImageView backgroundImage;
    ImageView playImage;
    /**
     * Set true in onResume. Until then receiveFrameData and receiveFrameDataForMediaCodec drop
     * every frame.
     */
    private boolean isActive = false;

    // Title bar fields
    RelativeLayout titleBarLayout;
    TextView titleText;
    ImageButton eventListButton;
    ImageButton settingsButton;
    /**
     * parseIntent picks a camera and a device only when both ids match them. When Wi-Fi setup
     * reports failure, the pair is also sent back in the result of request 101.
     */
    String devUid;
    private String devUuid;
    /**
     * Filled from the view_pwd extra in parseIntent.
     */
    String oldPassword = "";
    String newPassword = "";
    private String connStatusText = "";
    String deviceModel;
    String deviceVersion;
    ProgressBar progressBar;

    // Connection mode / resolution overlay fields
    TextView connectionModeText;
    TextView resolutionText;
    Button connectionStatusButton;

    // Device info panel fields
    private TextView fpsText;
    private TextView bpsText;
    private TextView frameRatioText;
    private TextView onlineNumberText;
    private TextView sidText;
    private TextView cmdInfoText;
    private TextView frameCountSlashText;
    TextView resolutionText1;
    TextView codecText;
    TextView frameRateText;
    TextView bitRateText;
    TextView onlineNumberText1;
    TextView sidText1;
    TextView cmdText;
    LinearLayout cameraInfoPanel;

    // Toolbar fields
    RelativeLayout toolbarLayout;
    ImageButton lightButton;
    ImageButton upsideButton;
    ImageButton recordButton;
    ImageButton soundButton;
    ImageButton snapshotButton;
    ImageButton qvgaButton;
    private ImageButton fullScreenButton;
    ImageButton hardFullScreenButton;
    LinearLayout qualityLayout;
    private Button maxButton;
    TextView recordingTip;
    private Button midButton;
    LinearLayout recordingLayout;
    TextView recordingText;
    ProgressBar recordingProgress;
    private Button minButton;

    // Monitor layout fields
    private RelativeLayout softMonitorLayout;
    private RelativeLayout hardMonitorLayout;

    // Camera data fields
    DeviceCamera myCamera = null;
    DeviceInfo deviceInfo = null;
    private SharedPreferences prefs;
    Context context;

    // Monitor instances
    IMonitor softMonitor = null;
    IMonitor hardMonitor = null;
    private int monitorIndex = -1;

    // Video playback fields
    private int cameraChannelCopy = -1;
    int cameraChannel = 0;
    int videoWidth;
    int videoHeight;
    private int miniVideoHeight;
    private int miniVideoWidth;
    /**
     * Height of the visible monitor layout in portrait. When the layout measures 0 because it has
     * not been laid out yet, the value kept from the previous measure is used.
     */
    private int viewHeight;
    int frameRate = 0;
    long videoBitrate = 0;
    int onlineNumber = 0;
    /**
     * Running frame total taken from receiveFrameInfo. The next report is measured against it to
     * get recvFps.
     */
    int frameCount = 0;
    int incompleteFrameCount = 0;
    TextView frameCountText;
    TextView incompleteFrameCountText;
    /**
     * Frames received between two receiveFrameInfo reports.
     */
    private int recvFps = 0;

    // State flags
    boolean audioListening = false;
    boolean audioSpeaking = false;
    boolean isRecording = false;
    boolean qvgaMode = false;
    /**
     * Prevents a second startSpeaking. The layout setups start speaking only while audioSpeaking
     * is set and this flag is still false. onResume sets it and onPause clears it.
     */
    boolean speakingStarted = false;
    /**
     * Set by startListeningDelayed when a listen request goes out.
     */
    boolean listenPending = false;
    boolean isSnapshotting = false;
    boolean exitAfterSnapshot = false;
    /**
     * Compared with the connecting, connected and wrong-password strings by setLiveBgUI and
     * showConnectionStatus. An empty value from the intent makes parseIntent reconnect.
     */
    String connStatus = "";
    String snapshotFile = null;
    boolean lightOn = false;
    /**
     * True from parseIntent until the next onPause. Only a resume in that window can take the
     * TK_startShow branch.
     */
    private boolean firstLaunch = false;
    /**
     * Set by onVideoStarted. hideProgress and the hardware fallback check in
     * receiveFrameDataForMediaCodec wait for it.
     */
    boolean videoStarted = false;
    /**
     * Set by parseIntent whenever event_type is non-empty. It makes the existing session be
     * dropped and reconnected.
     */
    private boolean forceReconnect = false;
    /**
     * Becomes true once the hardware monitor reports a non-zero width. After that the no-picture
     * counter is no longer touched.
     */
    private boolean hwChecked = false;
    boolean toolbarVisible = false;
    private String eventType = "";
    /**
     * 30 × 60 × 1000 ms, the delay of thirtyMinRunnable. Unavailable and onResume post it, and
     * pausing, destroying or the refresh status cancel it.
     */
    private final int thirtyMinutesMs = 1800000;
    private final int oneHourMs = 3600000;
    /**
     * Counts key frames that arrive while the hardware decoder still reports width 0. Once it is
     * above 5, the soft-decode fallback runs.
     */
    private int noFrameCount = 0;

    // Recording timer fields
    RecordTimer recordTimer;

    /**
     * -1 means no quality has been chosen yet. Otherwise both layout setups pass it to
     * updateQualityButtons so a rebuilt layout highlights the same button.
     */
    int qualityMode = -1;
    String stringA = "";
    String stringB = "";
    boolean passwordDialogShown = false;
    boolean portraitFlag = false;
    TextureView monitorView = null;

    /**
     * scaleMonitor sets it from the screen shape. OnClick, onKeyDown, onPause, stopRecording and
     * updateQvgaLayout read it to tell portrait from landscape.
     */
    FrameMode frameMode = FrameMode.PORTRAIT;

    /**
     * Both LANDSCAPE values mean landscape. scaleMonitor picks COL_MAJOR when the monitor's
     * previous layout width is larger than the screen width, and ROW_MAJOR otherwise.
     */
    enum FrameMode {
        PORTRAIT,
        LANDSCAPE_ROW_MAJOR,
        LANDSCAPE_COL_MAJOR
    }

    Handler uiHandler;
    private View.OnClickListener landscapeClickListener;
    private View.OnClickListener portraitClickListener;

    // Video quality option modes
    private final int modeNone = 0;
    private final int modeOne = 1;
    private final int modeTwo = 2;
    private final int modeThree = 3;

    int qualityIndex = modeNone;
    /**
     * Receives every message posted by the camera callbacks and holds every delayed runnable.
     * removeCallbacks on this handler is the only cancel path for those runnables.
     */
    Handler eventHandler;
    private Runnable iframeRunnable;
    Runnable thirtyMinRunnable;
    Runnable delayRunnable;
    private Runnable startListenRunnable;
    /**
     * Created in onCreate with the arguments 2, 3 and 10000. stopRecording submits its
     * StopRecordingTask here.
     */
    ThreadPool taskRunner;
    Runnable qvgaRunnable;
    Runnable dialogRunnable;
    private Runnable pendingRunnable;

    /**
     * Every handler, listener and runnable is built once here and then reused. removeCallbacks can
     * only cancel the exact instance that was posted, so the remove methods depend on these fields
     * never being replaced.
     */
    public LiveViewActivity()
    {
        this.uiHandler = new UiHandler(this);
        this.landscapeClickListener = new LandscapeClickListener(this);
        this.portraitClickListener = new PortraitClickListener(this);
        this.eventHandler = new LiveViewHandler(this);
        this.iframeRunnable = new LiveViewTimeoutRunnable(this);
        this.thirtyMinRunnable = new Delay30MinRunnable(this);
        this.delayRunnable = new LiveDelayRunnable(this);
        this.startListenRunnable = new StartListenRunnable(this);
        this.qvgaRunnable = new LiveViewDelayQvgaTask(this);
        this.dialogRunnable = new TimeoutDialogRunnable(this);
        this.pendingRunnable = new FinishLiveViewRunnable(this);
    }

    // ---- Public callback methods ----

    @Override
    public void OnClick() {
        // Monitor taps matter only in landscape, where each tap toggles the toolbar and title bar
        // with slide animations. Each of those taps also closes the quality panel and resets the
        // QVGA button, so qvgaMode stays in line with what is shown. In portrait a tap does
        // nothing.
        if (frameMode != FrameMode.PORTRAIT) {
            if (toolbarVisible) {
                toolbarVisible = false;
                if (toolbarLayout != null) {
                    toolbarLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottombar_slide_hide));
                    // The toolbar is made INVISIBLE so it keeps its space, while the title bar
                    // below is made GONE and gives up its space.
                    toolbarLayout.setVisibility(View.INVISIBLE);
                }
                if (titleBarLayout != null) {
                    titleBarLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.topbar_slide_hide));
                    titleBarLayout.setVisibility(View.GONE);
                }
            } else {
                toolbarVisible = true;
                if (toolbarLayout != null) {
                    toolbarLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottombar_slide_show));
                    toolbarLayout.setVisibility(View.VISIBLE);
                }
                if (titleBarLayout != null) {
                    titleBarLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.topbar_slide_show));
                    titleBarLayout.setVisibility(View.VISIBLE);
                }
            }
            qualityLayout.setVisibility(View.GONE);
            qvgaButton.setBackgroundResource(R.drawable.btn_land_qvga_switch);
            qvgaMode = false;
        }
    }

    @Override
    public void OnSnapshotComplete() {
        // Hands the saved snapshot to the media scanner with an image MIME type so the file is
        // indexed. snapshotFile must already hold the path, because toString on a null field
        // throws.
        MediaScannerConnection.scanFile(this,
                new String[] { snapshotFile.toString() }, new String[] {
                        "image/*" },
                new MediaScanListener(this));
    }

    @Override
    public void Unavailable() {
        // Fallback from hardware to soft decoding. If soft decoding is already on, it returns at
        // once, so repeated calls from the frame check do nothing. Otherwise it sets
        // liveViewOpened and runSoftDecode, stores unavailable=true in the CodecSettings
        // preferences, detaches both monitors, restarts the 30-minute timer and posts the portrait
        // or landscape runnable for the current orientation.
        DebugLog.log("LiveViewActivity", "==== Unavailable() isRunSoft = " + NewMultiViewActivity.runSoftDecode);
        if(NewMultiViewActivity.runSoftDecode) {
            return;
        }

        NewMultiViewActivity.liveViewOpened = true;
        NewMultiViewActivity.runSoftDecode = true;
        // commit writes the flag to storage before returning, so the choice outlives this process.
        this.prefs = this.getSharedPreferences("CodecSettings", Context.MODE_PRIVATE);
        if(this.prefs != null) {
            this.prefs.edit().putBoolean("unavailable", NewMultiViewActivity.runSoftDecode).commit();
        }

        InterfaceCtrl.IMonitor monitor = this.softMonitor;
        if(monitor != null) {
            this.softMonitor.deattachCamera();
        }

        monitor = this.hardMonitor;
        if(monitor != null) {
            this.hardMonitor.deattachCamera();
        }

        this.removeDelayRun30Min();
        // Removing the runnable before postDelayed keeps at most one thirtyMinRunnable pending.
        this.eventHandler.postDelayed(this.thirtyMinRunnable, this.thirtyMinutesMs);
        switch(this.getResources().getConfiguration().orientation) {
        case Configuration.ORIENTATION_PORTRAIT: {
            this.runOnUiThread(new LiveViewStopShowRunnable(this));
            break;
        }
        case Configuration.ORIENTATION_LANDSCAPE: {
            this.runOnUiThread(new LiveViewStopShowRetryRunnable(this));
            break;
        }
        }
    }

    @Override
    public void debugChannelInfo(Camera camera, int avChannel, int info) {
        // Both debug callbacks ignore channel, type and payload. For this camera they only post
        // message code 95.
        if((this.myCamera == camera)) {
            this.eventHandler.sendMessage(this.eventHandler.obtainMessage(95));
        }
    }

    @Override
    public void debugIOCtrlData(Camera camera, int avChannel, int type,
            int result, byte[] data) {
        if((this.myCamera == camera)) {
            this.eventHandler.sendMessage(this.eventHandler.obtainMessage(95));
        }
    }

    @Override
    public void debugSessionInfo(Camera camera, int info) {
        // Same as the other debug callbacks: code 95 for this camera, and the session state is
        // only logged.
        Log.i("LiveViewActivity", "==== debugSessionInfo ==== stat = " + info);
        if(this.myCamera == camera) {
            Message msg = this.eventHandler.obtainMessage(95);
            this.eventHandler.sendMessage(msg);
        }
    }

    @Override
    public void monitorIsReady() {
        // hideProgress acts only once video has started, so a monitor that is ready early leaves
        // the spinner visible.
        this.hideProgress();
    }

    // ---- Activity lifecycle ----

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the started activity set no result intent, so extras are read only
        // when it is present.
        Bundle extras = data != null ? data.getExtras() : null;
        // Request 3 with OK needs no action.
        if((requestCode == 3) && (resultCode == RESULT_OK)) {
        }
        else if(requestCode == 2) {
            // Request 2: with OK, add_status false closes the screen and true reconnects. A
            // missing add_status reads as false, which also closes. Result code 1 closes as well,
            // and any other code does nothing.
            if(resultCode == RESULT_OK) {
                if(extras != null) {
                    boolean addStatus = extras.getBoolean("add_status");
                    LogUtils.E("LiveViewActivity", "配网是否成功1：" + addStatus);
                    if(!addStatus) {
                        this.finish();
                    }
                    else {
                        // Disconnecting first makes connect open a new session to the same uid.
                        this.myCamera.disconnect();
                        this.myCamera.connect(this.devUid);
                    }
                }
            }
            else if(resultCode == 1) {
                this.finish();
            }
        }
        else if(requestCode == 101) {
            // Request 101 is the Wi-Fi setup started by startWifiSetup.
            DebugLog.log("LiveViewActivity", "  REQUEST_CODE_WIFI  ");
            if((resultCode == RESULT_OK) && (extras != null)) {
                // Unlike request 2, a missing add_status defaults to true here, so only an
                // explicit false closes the screen. That path returns add_status false together
                // with uid and uuid to the caller as RESULT_OK.
                boolean addStatus = extras.getBoolean("add_status", true);
                LogUtils.E("LiveViewActivity", "配网是否成功2：" + addStatus + ", mDevUID = " + this.devUid + ", mDevUUID = " + this.devUuid);
                if(!addStatus) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("add_status", false);
                    bundle.putString("uid", this.devUid);
                    bundle.putString("uuid", this.devUuid);
                    intent.putExtras(bundle);
                    this.setResult(RESULT_OK, intent);
                    this.finish();
                }
                else {
                    this.myCamera.disconnect();
                    this.myCamera.connect(this.devUid);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DebugLog.log("LiveViewActivity", "==== onConfigurationChanged run ====");
        // Both monitors are detached before the layout is rebuilt, because setContentView in the
        // setup methods replaces the views they live in. The new layout then attaches a fresh
        // monitor for the current decode mode.
        InterfaceCtrl.IMonitor monitor = this.softMonitor;
        if(monitor != null) {
            monitor.deattachCamera();
        }

        monitor = this.hardMonitor;
        if(monitor != null) {
            monitor.deattachCamera();
        }

        switch(this.getResources().getConfiguration().orientation) {
        case Configuration.ORIENTATION_PORTRAIT: {
            this.setupPortraitLayout(NewMultiViewActivity.runSoftDecode);
            break;
        }
        case Configuration.ORIENTATION_LANDSCAPE: {
            this.setupLandscapeLayout(NewMultiViewActivity.runSoftDecode);
            break;
        }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.log("LiveViewActivity", "==== onCreate run ====");
        // All setup is done by parseIntent, which reads extras without a null check, so the
        // starting intent must carry extras. onCreate sets no content view itself. parseIntent
        // ends by posting LiveViewShowRunnable to the UI thread.
        this.parseIntent(this.getIntent().getExtras());
        // Pool used only for the stop-recording task in the code shown.
        this.taskRunner = new ThreadPool(2, 3, 10000);
    }

    @Override
    protected void onDestroy() {
        // Only the 30-minute timer is cancelled here. releaseBeforeExit cancels every runnable.
        this.removeDelayRun30Min();
        if(this.myCamera != null) {
            // The camera object is shared through InitCamActivity.cameras and outlives this
            // screen. Unregistering stops its callbacks from reaching a destroyed activity.
            this.myCamera.disconnect();
            this.myCamera.unregisterIOTCListener(this);
        }

        super.onDestroy();
    }

    // ---- Input event handling ----

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        DebugLog.log("LiveViewActivity", "==== onKeyDown ====");
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            DebugLog.log("LiveViewActivity", "==== onKeyDown KEYCODE_BACK====");
            // In landscape, back posts LandscapeRunnable2 and returns false without calling super,
            // so the activity stays open.
            if(this.frameMode != FrameMode.PORTRAIT) {
                DebugLog.log("LiveViewActivity", "==== onKeyDown SCREEN_ORIENTATION_SENSOR_PORTRAIT====");
                this.runOnUiThread(new LandscapeRunnable2(this));
                return false;
            }

            // In portrait, the key-frame timeout is cancelled and exitOnBack(0) finishes the
            // activity. super still receives the key afterwards.
            if(this.frameMode == FrameMode.PORTRAIT) {
                DebugLog.log("LiveViewActivity", "==== onKeyDown quit====");
                this.removeDelayRunIframe();
                this.exitOnBack(0);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing event_type or missing extras reset eventType to empty. Only a non-empty type
        // re-runs parseIntent, which then forces a reconnect.
        Bundle extras = intent.getExtras();
        this.eventType = extras != null ? extras.getString("event_type", "") : "";
        boolean isEmpty = "".equalsIgnoreCase(this.eventType);
        DebugLog.log("LiveViewActivity", " onNewIntent mIsOnNew = " + isEmpty + " eventType = " + this.eventType);
        if((extras != null) && (!isEmpty)) {
            this.handleEventIntent(intent);
        }
    }

    // ---- Lifecycle ----

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("LiveViewActivity", "--暂停--");
        // Timers are cancelled before the current picture is saved. The save happens while the
        // monitors are still attached and before stopShow runs.
        this.removeDelayRun30Min();
        this.removeDelayRunIframe();
        // From here on onResume uses startShow, not TK_startShow.
        this.firstLaunch = false;
        if(this.myCamera != null) {
            // The last frame is saved as Thumbnail/<uid>/Snapshot/Snapshot.png on external
            // storage. setLiveBgUI reads the same path through deviceInfo.devUid, which
            // parseIntent matched to the same uid. File.mkdir creates one level only, so each
            // parent is made first. A SecurityException is swallowed, and the save then fails.
            File thumbDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Thumbnail/");
            File uidDir = new File(thumbDir.getAbsolutePath() + File.separator + this.myCamera.getUid());
            File snapshotDir = new File(uidDir.getAbsolutePath() + File.separator + "Snapshot");
            if(!thumbDir.exists()) {
                try {
                    thumbDir.mkdir();
                }
                catch(SecurityException e) {
                }
            }

            if(!uidDir.exists()) {
                try {
                    uidDir.mkdir();
                }
                catch(SecurityException e) {
                }
            }

            if(!snapshotDir.exists()) {
                try {
                    snapshotDir.mkdir();
                }
                catch(SecurityException e) {
                }
            }

            String snapshotPath = snapshotDir.getAbsoluteFile() + File.separator + "Snapshot.png";
            // The result is only logged, so a failed save goes no further than the log.
            boolean isSuccess = this.myCamera.setSnapshotByCurrentBitmap(this.context, this.cameraChannel, snapshotPath);
            Log.i("LiveViewActivity", "截图, 解码方式：" + NewMultiViewActivity.runSoftDecode + ", 是否成功：" + isSuccess);
            InterfaceCtrl.IMonitor monitor = this.softMonitor;
            if(monitor != null) {
                this.softMonitor.deattachCamera();
            }

            monitor = this.hardMonitor;
            if(monitor != null) {
                this.hardMonitor.deattachCamera();
            }

            DebugLog.log("LiveViewActivity", "LiveView 0x2ff, onPause----->stopShow()222");
            // isPlaying is cleared first. Then speaking, listening and the stream on this channel
            // are stopped, in that order.
            this.myCamera.isPlaying = false;
            this.myCamera.stopSpeaking(this.cameraChannel);
            this.myCamera.stopListening(this.cameraChannel);
            this.myCamera.stopShow(this.cameraChannel);
        }

        // stopRecording touches the views, which is fine here because onPause runs on the UI
        // thread.
        if(this.isRecording) {
            this.stopRecording();
        }

        // The monitors are detached again for the case where myCamera is null and the block above
        // was skipped. Detaching a second time is the same call repeated.
        InterfaceCtrl.IMonitor currentMonitor = this.softMonitor;
        if(currentMonitor != null) {
            this.softMonitor.deattachCamera();
        }

        currentMonitor = this.hardMonitor;
        if(currentMonitor != null) {
            this.hardMonitor.deattachCamera();
        }

        this.audioListening = false;
        this.audioSpeaking = false;
        this.isRecording = false;
        this.speakingStarted = false;
        // With liveViewOpened cleared, the next onResume shows the online overlay instead of
        // starting the stream.
        NewMultiViewActivity.liveViewOpened = false;
        // A pause in landscape posts OrientationRunnable.
        if(this.frameMode != FrameMode.PORTRAIT) {
            this.runOnUiThread(new OrientationRunnable(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.myCamera.isPlaying = true;
        // deinitLiveUI and setLiveBgUI reset the screen to the saved connection status before the
        // stream restarts.
        this.deinitLiveUI();
        this.setLiveBgUI(this.connStatus);
        this.isActive = true;
        if(this.myCamera != null) {
            this.myCamera.registerIOTCListener(this);
            DebugLog.log("LiveViewActivity", "LiveView 0x1ff, onResume----->startShow() isAutoRunLive = " + NewMultiViewActivity.liveViewOpened);
            // The stream starts only while liveViewOpened is set, which needs Unavailable or
            // outside code to set it. Otherwise the online overlay stays visible. The 30-minute
            // timer is re-armed first so only one is pending.
            if(NewMultiViewActivity.liveViewOpened) {
                if(this.eventType.equalsIgnoreCase("2000")) {
                }

                this.removeDelayRun30Min();
                this.eventHandler.postDelayed(this.thirtyMinRunnable, this.thirtyMinutesMs);
                this.onlineLayout.setVisibility(View.GONE);
                // TK_startShow is used only on the first resume after parseIntent and only while
                // codecEnabled is set. codecEnabled is then cleared, so every later resume takes
                // startShow.
                if(this.firstLaunch && NewMultiViewActivity.codecEnabled) {
                    this.myCamera.TK_startShow(this.cameraChannel, true, NewMultiViewActivity.runSoftDecode, false);
                    NewMultiViewActivity.codecEnabled = false;
                }
                else {
                    DebugLog.log("LiveViewActivity", "LiveView 0x1ff, onResume----->startShow()");
                    this.myCamera.startShow(this.cameraChannel, true, NewMultiViewActivity.runSoftDecode, false);
                }
            }
            else {
                this.onlineLayout.setVisibility(View.VISIBLE);
            }

            // Listening and speaking restart the same way in both orientations. When not
            // listening, the sound button goes back to its normal image.
            if((this.audioListening) && (this.frameMode == FrameMode.PORTRAIT)) {
                this.startListeningDelayed(this.myCamera, this.cameraChannel, this.audioListening);
            }
            else if((this.audioListening) && (this.frameMode != FrameMode.PORTRAIT)) {
                this.startListeningDelayed(this.myCamera, this.cameraChannel, this.audioListening);
            }
            else {
                this.soundButton.setBackgroundResource(R.drawable.btn_tb_sound_switch);
            }

            if(this.audioSpeaking && (this.frameMode == FrameMode.PORTRAIT)) {
                this.speakingStarted = true;
                this.myCamera.startSpeaking(this.cameraChannel);
            }
            else if(this.audioSpeaking && (this.frameMode != FrameMode.PORTRAIT)) {
                this.speakingStarted = true;
                this.myCamera.startSpeaking(this.cameraChannel);
            }
        }

        // The monitor for the current decode mode is attached last. Both monitors come from a
        // layout setup, so a layout must have been built before this runs.
        if(NewMultiViewActivity.runSoftDecode) {
            this.softMonitor.attachCamera(this.myCamera, this.cameraChannel);
        }
        else {
            this.hardMonitor.attachCamera(this.myCamera, this.cameraChannel);
        }
    }

    // ---- Camera listener callbacks ----

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int state) {
        DebugLog.log("LiveViewActivity", "==== receiveChannelInfo ==== chanel = " + avChannel);
        // Only this camera and channel pass. The channel state value itself becomes the message
        // code, with the channel in the bundle.
        if((((camera == this.myCamera)) && (avChannel == this.cameraChannel))) {
            Bundle bundle = new Bundle();
            bundle.putInt("avChannel", avChannel);
            Message msg = this.eventHandler.obtainMessage(state);
            msg.setData(bundle);
            this.eventHandler.sendMessage(msg);
        }
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, int width, int height, boolean isIFrame) {
        // Frame callback used by the soft path. A key frame and a change of picture size both call
        // onVideoStarted, which does its work only the first time.
        if(this.isActive) {
            if(((camera == this.myCamera)) && (avChannel == this.cameraChannel)) {
                if(isIFrame) {
                    this.onVideoStarted();
                }

                // A new size is stored and the view rescaled. For example, a stream switching from
                // 1280×720 to 640×360 is refitted to the new aspect by scaleMonitor.
                if((width != this.videoWidth) || (height != this.videoHeight)) {
                    this.onVideoStarted();
                    this.videoWidth = width;
                    this.videoHeight = height;
                    this.scaleMonitor();
                    DebugLog.log("LiveViewActivity", "==== receiveFrameData(Camera camera, int i, Bitmap bitmap) ==== mVideoWidth = " + this.videoWidth + " mVideoHeight = " + this.videoHeight);
                }
            }
        }
    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] data, int timestamp, int size, byte[] frameInfo, boolean isKeyFrame, int nextFrame) {
        if(this.isActive) {
            DebugLog.log("LiveViewActivity", "==== receiveFrameDataForMediaCodec ==== mVideoWidth = " + this.videoWidth + " VideoCodecId = " + camera.getVideoCodecId(this.cameraChannel));
            // Hardware path. The size is read from the NewMediaCodecMonitor, not from the
            // callback, so it stays 0 until the decoder has produced output. A change updates
            // videoWidth and videoHeight and rescales.
            if((this.hardMonitor != null) && (this.hardMonitor.getClass().equals(NewMediaCodecMonitor.class))) {
                if((this.videoWidth != ((NewMediaCodecMonitor)this.hardMonitor).getVideoWidth()) || (this.videoHeight != ((NewMediaCodecMonitor)this.hardMonitor).getVideoHeight())) {
                    this.onVideoStarted();
                    this.videoWidth = ((NewMediaCodecMonitor)this.hardMonitor).getVideoWidth();
                    this.videoHeight = ((NewMediaCodecMonitor)this.hardMonitor).getVideoHeight();
                    this.scaleMonitor();
                }

                // Controls are disabled while no width is known and enabled once the decoder
                // reports one. This check runs for every frame.
                if((this.videoWidth == 0) || (this.videoWidth == 0)) {
                    this.runOnUiThread(new LiveViewDisableButtonRunnable(this));
                }
                else {
                    this.runOnUiThread(new LiveViewEnableButtonRunnable(this));
                }

                // Falls back to soft decoding when the hardware decoder yields no picture
                if((this.videoStarted) && (!this.hwChecked)) {
                    if((this.videoWidth != 0) && (this.videoWidth != 0)) {
                        this.hwChecked = true;
                        this.noFrameCount = 0;
                    }
                    else {
                        // The check runs before the count goes up. Trace: with video started and
                        // width still 0, key frames raise the count 1…6, and the first frame after
                        // the sixth key frame finds 6 > 5 and posts LiveViewUnavailableRunnable.
                        // Later frames post it again until a width appears. Unavailable returns at
                        // once once soft decoding is on.
                        if(this.noFrameCount > 5) {
                            DebugLog.log("LiveViewActivity", "==== checkForHw >5 Run ====");
                            this.runOnUiThread(new LiveViewUnavailableRunnable(this));
                        }

                        if(isKeyFrame) {
                            ++this.noFrameCount;
                        }
                    }
                }

                // A key frame on the hardware path also marks video as started, which is what arms
                // the check above.
                if(isKeyFrame) {
                    this.onVideoStarted();
                }
            }
        }
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNumber, int totalFrames, int incompleteFrameCount) {
        if(((camera == this.myCamera)) && (avChannel == this.cameraChannel)) {
            // recvFps is the difference between two totals. For example, 450 after 420 gives 30.
            // The first report counts the whole total, because frameCount starts at 0.
            this.recvFps = totalFrames - this.frameCount;
            this.frameRate = frameRate;
            this.videoBitrate = bitRate;
            this.onlineNumber = onlineNumber;
            this.frameCount = totalFrames;
            this.incompleteFrameCount = incompleteFrameCount;
            Bundle bundle = new Bundle();
            bundle.putInt("avChannel", avChannel);
            // The values are kept in fields and code 99 only signals the handler. The bundle
            // carries nothing but the channel.
            Message msg = this.eventHandler.obtainMessage(99);
            msg.setData(bundle);
            this.eventHandler.sendMessage(msg);
            Log.i("LiveViewActivity", "==== receiveFrameInfo ==== mVideoWidth = " + this.videoWidth + " mVideoHeight = " + this.videoHeight + " frameRate = " + frameRate + " mVideoBPS = " + this.videoBitrate + " mRecvFPS = " + this.recvFps + " VideoCodecId = " + camera.getVideoCodecId(this.cameraChannel));
        }
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int sType, byte[] data) {
        DebugLog.log("LiveViewActivity", "==== receiveIOCtrlData ==== type = " + sType);
        // Any IO-control reply from this camera hides the spinner, if video has started. The reply
        // is then forwarded with its IO type as the message code and the raw bytes under data.
        if(this.myCamera == camera) {
            this.hideProgress();
            Bundle bundle = new Bundle();
            bundle.putInt("avChannel", avChannel);
            bundle.putByteArray("data", data);
            Message msg = this.eventHandler.obtainMessage(sType);
            msg.setData(bundle);
            this.eventHandler.sendMessage(msg);
        }
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
        Log.i("LiveViewActivity", "==== receiveSessionInfo ==== stat = " + resultCode);
        // The session state value is the message code, sent with an empty bundle.
        if(((this.myCamera == camera))) {
            Bundle bundle = new Bundle();
            Message msg = this.eventHandler.obtainMessage(resultCode);
            msg.setData(bundle);
            this.eventHandler.sendMessage(msg);
        }
    }

    @Override
    public void retStartChannel(Camera camera, int avChannel, int result) {
        DebugLog.log("LiveViewActivity", "==== retStartChannel ==== ret = " + result);
        // The channel start result goes to the handler as code 97, under ret.
        if(this.myCamera == camera) {
            Bundle bundle = new Bundle();
            bundle.putInt("ret", result);
            Message msg = this.eventHandler.obtainMessage(97);
            msg.setData(bundle);
            this.eventHandler.sendMessage(msg);
        }
    }

    @Override
    public void retStartListen(Camera camera, int avChannel, Boolean result) {
        DebugLog.log("LiveViewActivity", "==== retStartListen ==== ret = " + result);
        // The listen result goes as code 96, under listenRet. Boolean is boxed, so putBoolean
        // unboxes it and a null result would throw here.
        if(this.myCamera == camera) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("listenRet", result);
            Message msg = this.eventHandler.obtainMessage(96);
            msg.setData(bundle);
            this.eventHandler.sendMessage(msg);
        }
    }

    @Override
    public void zoomSurface(float scaleFactor) {
        // Only a return to zoom 1.0 refits the monitor to its normal size. Other zoom levels leave
        // the layout to the monitor.
        if(scaleFactor == 1) {
            this.scaleMonitor();
        }
    }

    // ---- Static utility methods ----

    static boolean isSdCardMounted() {
        // Any state other than MEDIA_MOUNTED counts as not mounted, including a read-only mount.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    // ---- Handler / Runnable management ----

    final void removeDelayRun() {
        // Each remove method cancels its one runnable instance on eventHandler. Removing one that
        // is not pending does nothing, so these can be called in any state.
        if(this.delayRunnable != null) {
            DebugLog.log("LiveViewActivity", "==== reMoveDelayRun ====");
            this.eventHandler.removeCallbacks(this.delayRunnable);
        }
    }

    final void removeDelayRun30Min() {
        if(this.thirtyMinRunnable != null) {
            DebugLog.log("LiveViewActivity", "==== reMoveDelayRun30Min ====");
            this.eventHandler.removeCallbacks(this.thirtyMinRunnable);
        }
    }

    final void removeDelayRunDlg() {
        if(this.dialogRunnable != null) {
            DebugLog.log("LiveViewActivity", "==== reMoveDelayRunDlg ====");
            this.eventHandler.removeCallbacks(this.dialogRunnable);
        }
    }

    private void removeDelayRunIframe() {
        if(this.iframeRunnable != null) {
            DebugLog.log("LiveViewActivity", "==== reMoveDelayRunIframe ====");
            this.eventHandler.removeCallbacks(this.iframeRunnable);
        }
    }

    final void removeDelayRunQvga() {
        if(this.qvgaRunnable != null) {
            DebugLog.log("LiveViewActivity", "==== reMoveDelayRunQVGA ====");
            this.eventHandler.removeCallbacks(this.qvgaRunnable);
        }
    }

    final void removePendingRun() {
        if(this.pendingRunnable != null) {
            this.eventHandler.removeCallbacks(this.pendingRunnable);
        }
    }

    final void removeStartListenRun() {
        if(this.startListenRunnable != null) {
            DebugLog.log("LiveViewActivity", "==== delayRunStartListen ====");
            this.eventHandler.removeCallbacks(this.startListenRunnable);
        }
    }

    final void hideProgress() {
        DebugLog.log("LiveViewActivity", "==== reMoveprogress ====");
        // The spinner is hidden only once it is visible and video has started. Before the first
        // frame it stays, whoever calls this.
        if(((this.progressBar != null) && (this.progressBar.getVisibility() == View.VISIBLE)) && (this.videoStarted)) {
            this.runOnUiThread(new HideLiveViewRunnable(this));
        }
    }

    // ---- UI layout & control ----

    private void scaleMonitor() {
        // Nothing happens until both video sizes are known, which means the first calls from the
        // layout setups do nothing until a frame arrives.
        if((this.videoHeight != 0) && (this.videoWidth != 0)) {
            Display display = this.getWindowManager().getDefaultDisplay();
            Point screenSize = new Point();
            display.getSize(screenSize);
            int screenWidth = screenSize.x;
            int screenHeight = screenSize.y;
            // The TextureView for the current decode mode is chosen. The method returns if it is
            // missing or, on the hardware path, if its layout is missing.
            if(NewMultiViewActivity.runSoftDecode) {
                this.monitorView = ((TextureView)this.softMonitor);
            }
            else {
                this.monitorView = ((TextureView)this.hardMonitor);
            }

            if(NewMultiViewActivity.runSoftDecode) {
                if(this.monitorView == null) {
                    return;
                }
            }
            else if(this.monitorView != null) {
                if(this.hardMonitorLayout == null) {
                    return;
                }
            }
            else {
                return;
            }

            DebugLog.log("LiveViewActivity", "==== reScaleMonitor run ==== screenHeight = " + screenHeight + " screenWidth = " + screenWidth);
            // Height at least width is treated as portrait. The picture is fitted inside
            // screenWidth × viewHeight and keeps its aspect ratio.
            if(screenHeight >= screenWidth) {
                this.frameMode = FrameMode.PORTRAIT;
                if(NewMultiViewActivity.runSoftDecode) {
                    // A measured height of 0 means the layout has not been measured yet, so the
                    // previous viewHeight is kept.
                    if(this.softMonitorLayout.getMeasuredHeight() != 0) {
                        this.viewHeight = this.softMonitorLayout.getMeasuredHeight();
                    }
                }
                else if(this.hardMonitorLayout.getMeasuredHeight() != 0) {
                    this.viewHeight = this.hardMonitorLayout.getMeasuredHeight();
                }

                // Width-limited case. Example: screen 1080 wide, view 900 high, video 1280×720:
                // 720 × 1080 / 1280 = 607.5 is below 900, so the view becomes 1080 × 607 after the
                // int cast.
                if(((float)this.viewHeight) > ((float)(this.videoHeight * screenWidth)) / ((float)this.videoWidth)) {
                    if(NewMultiViewActivity.runSoftDecode) {
                        this.monitorView.getLayoutParams().width = screenWidth;
                        this.monitorView.getLayoutParams().height = ((int)(((float)(screenWidth * this.videoHeight)) / ((float)this.videoWidth)));
                    }
                    else {
                        this.monitorView.getLayoutParams().width = screenWidth;
                        this.monitorView.getLayoutParams().height = ((int)(((float)(screenWidth * this.videoHeight)) / ((float)this.videoWidth)));
                    }
                }
                else if(NewMultiViewActivity.runSoftDecode) {
                    // Height-limited case. Example: the same video in a view 500 high gives a
                    // width of 500 × 1280 / 720 = 888 and a height of 500.
                    this.monitorView.getLayoutParams().width = ((int)(((float)(this.viewHeight * this.videoWidth)) / ((float)this.videoHeight)));
                    this.monitorView.getLayoutParams().height = this.viewHeight;
                }
                else {
                    this.monitorView.getLayoutParams().width = ((int)(((float)(this.viewHeight * this.videoWidth)) / ((float)this.videoHeight)));
                    this.monitorView.getLayoutParams().height = this.viewHeight;
                }
            }
            else if(NewMultiViewActivity.runSoftDecode) {
                // In landscape the view fills the whole screen either way. The previous layout
                // width only decides which landscape frame mode is recorded.
                if(this.monitorView.getLayoutParams().width <= screenWidth) {
                    this.frameMode = FrameMode.LANDSCAPE_ROW_MAJOR;
                    this.monitorView.getLayoutParams().width = screenWidth;
                    this.monitorView.getLayoutParams().height = screenHeight;
                }
                else {
                    this.frameMode = FrameMode.LANDSCAPE_COL_MAJOR;
                    this.monitorView.getLayoutParams().width = screenWidth;
                    this.monitorView.getLayoutParams().height = screenHeight;
                }
            }
            else if(this.monitorView.getLayoutParams().width > screenWidth) {
                this.frameMode = FrameMode.LANDSCAPE_COL_MAJOR;
                this.monitorView.getLayoutParams().width = screenWidth;
                this.monitorView.getLayoutParams().height = screenHeight;
            }
            else {
                this.frameMode = FrameMode.LANDSCAPE_ROW_MAJOR;
                this.monitorView.getLayoutParams().width = screenWidth;
                this.monitorView.getLayoutParams().height = screenHeight;
            }

            // The size just applied is kept in the mini fields. ScaleMonitorRunnable is then
            // posted to the UI thread.
            if(NewMultiViewActivity.runSoftDecode) {
                this.miniVideoHeight = this.monitorView.getLayoutParams().height;
                this.miniVideoWidth = this.monitorView.getLayoutParams().width;
            }
            else {
                this.miniVideoHeight = this.monitorView.getLayoutParams().height;
                this.miniVideoWidth = this.monitorView.getLayoutParams().width;
            }

            DebugLog.log("LiveViewActivity", "==== mMiniVideoHeight ==== " + this.miniVideoHeight + " ==== mMiniVideoWidth ==== " + this.miniVideoWidth + " mFrameMode = " + this.frameMode);
            this.runOnUiThread(new ScaleMonitorRunnable(this));
        }
    }

    private void showConnectRouterDialog() {
        // Shown from parseIntent when isNeedSetingWiFi is set. LiveViewCallbackListener receives
        // the button choice.
        SingleOkCancelDialog dialog = new SingleOkCancelDialog(this);
        dialog.setMessage(this.getString(R.string.txt_connect_the_device_to_the_router));
        dialog.setCancelButtonText(this.getString(R.string.Cancel));
        dialog.setSingleButtonText(this.getString(R.string.txt_connect));
        dialog.setActionListener(new LiveViewCallbackListener(this));
        dialog.show();
    }

    private void syncTime() {
        // Sends local wall-clock time with the month made 1-based, since Calendar counts months
        // from 0.
        Calendar calendar = Calendar.getInstance();
        int nYear = calendar.get(Calendar.YEAR);
        int nMonth = calendar.get(Calendar.MONTH) + 1;
        int nDateOfMonth = calendar.get(Calendar.DATE);
        int nHour = calendar.get(Calendar.HOUR_OF_DAY);
        int nMinute = calendar.get(Calendar.MINUTE);
        int nSecond = calendar.get(Calendar.SECOND);
        // The current offset from UTC in seconds, daylight saving included. For example, UTC+8
        // gives 28800 and UTC−5 gives −18000.
        int offsetSeconds = TimeZone.getDefault()
                .getOffset(System.currentTimeMillis()) / 1000;
        Log.i("LiveViewActivity", "时间同步，年：" + nYear + "，月：" + nMonth
                + "，日：" + nDateOfMonth + "，时：" + nHour + "，分：" + nMinute
                + "，秒：" + nSecond + "，Offset：" + offsetSeconds);
        myCamera.requestSchedule(nYear, nMonth, nDateOfMonth, nHour, nMinute,
                nSecond, 1, offsetSeconds);
    }

    /**
     * The result returns to onActivityResult as request 101. The extras named dev_uuid and dev_uid
     * carry deviceInfo.uuid and devUid, in the same pairing parseIntent uses.
     */
    final void startWifiSetup() {
        Intent intent = new Intent(this, DeviceWiFiInfoActivity.class);
        intent.putExtra("dev_uuid", deviceInfo.uuid);
        intent.putExtra("dev_uid", deviceInfo.devUid);
        intent.putExtra("dev_nickname", deviceInfo.nickname);
        intent.putExtra("dev_type", deviceInfo.devType);
        this.startActivityForResult(intent, 101);
    }

    final void updateQvgaLayout() {
        // Both orientations hide the recording spinner, quality panel and tip and leave QVGA mode.
        // They differ only in the button image.
        if (frameMode == FrameMode.PORTRAIT) {
            recordingProgress.setVisibility(View.GONE);
            qualityLayout.setVisibility(View.GONE);
            recordingTip.setVisibility(View.GONE);
            qvgaButton.setBackgroundResource(R.drawable.btn_qvga_switch);
            qvgaMode = false;
        } else {
            recordingProgress.setVisibility(View.GONE);
            qualityLayout.setVisibility(View.GONE);
            recordingTip.setVisibility(View.GONE);
            qvgaButton.setBackgroundResource(R.drawable.btn_land_qvga_switch);
            qvgaMode = false;
        }
    }

    final long getSdCardFreeMb() {
        long freeMb = -1;
        // The long-returning StatFs methods exist from API 18, so older systems and any StatFs
        // failure return -1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                File sdcardDir = Environment.getExternalStorageDirectory();
                StatFs sf = new StatFs(sdcardDir.getPath());
                long blockSizeLong = sf.getBlockSizeLong();
                long availableBlocksLong = sf.getAvailableBlocksLong();
                // Multiplied in long before dividing. Example: 2,000,000 free blocks of 4096 bytes
                // are 8,192,000,000 bytes, which divides to 7812 MB with the remainder dropped.
                freeMb = availableBlocksLong * blockSizeLong / 1024 / 1024;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return freeMb;
    }

    private void requestDeviceInfo() {
        // Device info is requested only while deviceModel is still empty.
        if (!TextUtils.isEmpty(deviceModel)) {
            return;
        }
        LogUtils.I("LiveViewActivity", "获取设备信息");
        myCamera.requestDeviceInfo();
    }

    static String generateSnapshotName() {
        // Builds yyyyMMdd_HHmmss.png from local time, with a zero added in front of any field
        // below 10. Month 3 becomes 03 and hour 9 becomes 09. Two calls within the same second
        // give the same name.
        Calendar calendar = Calendar.getInstance();
        int nYear = calendar.get(Calendar.YEAR);
        int nMonth = calendar.get(Calendar.MONTH) + 1;
        int nDateOfMonth = calendar.get(Calendar.DATE);
        int nHour = calendar.get(Calendar.HOUR_OF_DAY);
        int nMinute = calendar.get(Calendar.MINUTE);
        int nSecond = calendar.get(Calendar.SECOND);
        StringBuffer fileName = new StringBuffer();
        fileName.append(nYear);
        if (nMonth < 10)
            fileName.append('0');
        fileName.append(nMonth);
        if (nDateOfMonth < 10)
            fileName.append('0');
        fileName.append(nDateOfMonth);
        fileName.append('_');
        if (nHour < 10)
            fileName.append('0');
        fileName.append(nHour);
        if (nMinute < 10)
            fileName.append('0');
        fileName.append(nMinute);
        if (nSecond < 10)
            fileName.append('0');
        fileName.append(nSecond);
        fileName.append(".png");
        return fileName.toString();
    }

    /**
     * Holds the last name built by generateVideoName. It is static, so every instance shares it.
     */
    private static String videoFileName;

    /**
     * Same pattern as generateSnapshotName with .mp4. The result is also kept in videoFileName.
     */
    static String generateVideoName() {
        Calendar calendar = Calendar.getInstance();
        int nYear = calendar.get(Calendar.YEAR);
        int nMonth = calendar.get(Calendar.MONTH) + 1;
        int nDateOfMonth = calendar.get(Calendar.DATE);
        int nHour = calendar.get(Calendar.HOUR_OF_DAY);
        int nMinute = calendar.get(Calendar.MINUTE);
        int nSecond = calendar.get(Calendar.SECOND);
        StringBuffer fileName = new StringBuffer();
        fileName.append(nYear);
        if (nMonth < 10)
            fileName.append('0');
        fileName.append(nMonth);
        if (nDateOfMonth < 10)
            fileName.append('0');
        fileName.append(nDateOfMonth);
        fileName.append('_');
        if (nHour < 10)
            fileName.append('0');
        fileName.append(nHour);
        if (nMinute < 10)
            fileName.append('0');
        fileName.append(nMinute);
        if (nSecond < 10)
            fileName.append('0');
        fileName.append(nSecond);
        fileName.append(".mp4");
        // Stored before returning, so videoFileName and the returned string are the same name.
        videoFileName = fileName.toString();
        return fileName.toString();
    }

    // ---- Audio ----

    final void initAudioFormat() {
        // The channel's audio input codec is set from deviceInfo.audioFormat only when the two
        // differ.
        if (deviceInfo.audioFormat != myCamera.getAudioInputCodecId(cameraChannel)) {
            DebugLog.log("LiveViewActivity",
                    "==== initAudioFormat ====  myCamera.getAudioInputCodecId = " + myCamera.getAudioInputCodecId(cameraChannel) + " AudioFormat = " + deviceInfo.audioFormat);
            myCamera.setAudioInputCodecId(cameraChannel, deviceInfo.audioFormat);
        }
    }

    // ---- Quality layout ----

    final void showQualityLayout() {
        qualityLayout.setVisibility(View.VISIBLE);
    }

    final void updateQualityButtons(int qualityMode) {
        // Highlights one quality button: 1 is max, 3 is mid and 5 is min. Any other value leaves
        // all three white.
        if (qualityMode != 1) {
            if (qualityMode == 3) {
                midButton.setTextColor(getResources().getColor(
                        R.color.bg_hightlight));
                minButton.setTextColor(getResources().getColor(R.color.white));
                maxButton.setTextColor(getResources().getColor(R.color.white));
            } else if (qualityMode == 5) {
                midButton.setTextColor(getResources().getColor(R.color.white));
                minButton.setTextColor(getResources().getColor(
                        R.color.bg_hightlight));
                maxButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                midButton.setTextColor(getResources().getColor(R.color.white));
                minButton.setTextColor(getResources().getColor(R.color.white));
                maxButton.setTextColor(getResources().getColor(R.color.white));
            }
        } else {
            midButton.setTextColor(getResources().getColor(R.color.white));
            minButton.setTextColor(getResources().getColor(R.color.white));
            maxButton.setTextColor(getResources().getColor(
                    R.color.bg_hightlight));
        }
    }

    public void deinitLiveUI() {
        DebugLog.log("LiveViewActivity", "==== deinitLiveUI ====");
        // The reset is posted, so it runs after the caller returns, as in onResume before
        // setLiveBgUI has taken effect.
        this.runOnUiThread(new LiveViewResetRunnable(this));
    }

    public void onVideoStarted() {
        // Does its work only while videoStarted is false. Later calls from every frame return at
        // once.
        if(!this.videoStarted) {
            this.videoStarted = true;
            if(!NewMultiViewActivity.runSoftDecode) {
                this.noFrameCount = 0;
            }

            // Clearing liveViewOpened stops the key-frame timeout in startLiveView from being
            // armed again. The timeout already pending is cancelled on the next line.
            NewMultiViewActivity.liveViewOpened = false;
            this.removeDelayRunIframe();
            this.hideProgress();
            this.runOnUiThread(new LiveViewRestoreControlsRunnable(this));
            // Stream control is requested for channel 0 and extra info from the device, once video
            // is flowing.
            this.myCamera.getStreamCtrl(0);
            this.myCamera.requestExtraInfo();
        }
    }

    // ---- View setup ----

    private void setupPortraitLayout(boolean runSoftDecode) {
        // Rebuilds every view field from live_view_portrait. Any view reference kept from the
        // previous layout is stale after setContentView.
        DebugLog.log("LiveViewActivity", "==== setupViewInPortraitLayout run ==== type = " + NewMultiViewActivity.runSoftDecode);
        ActionBar actionBar = this.getActionBar();
        // The custom title bar is bound before setContentView.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.titlebar);
        actionBar.show();
        this.titleText = ((TextView)this.findViewById(R.id.bar_text));
        this.titleText.setText(this.deviceInfo.nickname);
        this.settingsButton = ((ImageButton)this.findViewById(R.id.bar_right_imgBtn));
        this.settingsButton.setBackgroundResource(R.drawable.btn_seting_switch);
        this.settingsButton.setVisibility(View.VISIBLE);
        this.settingsButton.setOnClickListener(this.portraitClickListener);
        // The title-bar views are looked up above before this call, because they belong to the
        // custom action bar view, not the content layout.
        this.setContentView(R.layout.live_view_portrait);
        this.loadingLayout = ((RelativeLayout)this.findViewById(R.id.layout_loading));
        this.onlineLayout = ((RelativeLayout)this.findViewById(R.id.rl_online));
        this.firstImage = ((ImageView)this.findViewById(R.id.item_first_image));
        this.backgroundImage = ((ImageView)this.findViewById(R.id.item_bg_image));
        this.playImage = ((ImageView)this.findViewById(R.id.play_img));
        // The online overlay is hidden only when the stream is meant to start by itself.
        if(NewMultiViewActivity.liveViewOpened) {
            this.onlineLayout.setVisibility(View.GONE);
        }
        else {
            this.onlineLayout.setVisibility(View.VISIBLE);
        }

        this.progressBar = ((ProgressBar)this.findViewById(R.id.s_progressBar));
        // Does nothing on a first build, because videoStarted is still false.
        this.hideProgress();
        this.softMonitorLayout = ((RelativeLayout)this.findViewById(R.id.softMonitorLayout));
        this.hardMonitorLayout = ((RelativeLayout)this.findViewById(R.id.hardMonitorLayout));
        this.recordingProgress = ((ProgressBar)this.findViewById(R.id.recodingprogressBar));
        this.lightButton = ((ImageButton)this.findViewById(R.id.button_light));
        if(this.lightOn) {
            this.lightButton.setBackgroundResource(R.drawable.btn_tb_light_h);
        }
        else {
            this.lightButton.setBackgroundResource(R.drawable.btn_light_switch);
        }

        this.upsideButton = ((ImageButton)this.findViewById(R.id.button_upside));
        this.soundButton = ((ImageButton)this.findViewById(R.id.btn_sound));
        this.recordButton = ((ImageButton)this.findViewById(R.id.button_recording));
        this.snapshotButton = ((ImageButton)this.findViewById(R.id.button_snapshot));
        this.qvgaButton = ((ImageButton)this.findViewById(R.id.button_QVGA));
        this.fullScreenButton = ((ImageButton)this.findViewById(R.id.btn_FullScreen));
        this.hardFullScreenButton = ((ImageButton)this.findViewById(R.id.btn_FullScreen_Hard));
        this.eventListButton = ((ImageButton)this.findViewById(R.id.btn_eventlist));
        this.qualityLayout = ((LinearLayout)this.findViewById(R.id.video_quality_Layout));
        this.recordingLayout = ((LinearLayout)this.findViewById(R.id.layoutRecording));
        this.maxButton = ((Button)this.findViewById(R.id.btnMAX));
        this.midButton = ((Button)this.findViewById(R.id.btnMID));
        this.minButton = ((Button)this.findViewById(R.id.btnMIN));
        this.recordingTip = ((TextView)this.findViewById(R.id.recording_tip));
        this.recordingText = ((TextView)this.findViewById(R.id.tvRecording));
        this.connectionStatusButton = ((Button)this.findViewById(R.id.btn_ConnectionStatus));
        // Brought to the front so the status box draws over the monitor.
        this.connectionStatusButton.bringToFront();
        this.resolutionText = ((TextView)this.findViewById(R.id.txtResolution));
        this.resolutionText1 = ((TextView)this.findViewById(R.id.txtResolution1));
        this.cameraInfoPanel = ((LinearLayout)this.findViewById(R.id.pnlCameraInfo));
        this.cameraInfoPanel.setVisibility(View.GONE);
        this.fpsText = ((TextView)this.findViewById(R.id.txtShowFPS));
        this.bpsText = ((TextView)this.findViewById(R.id.txtShowBPS));
        this.onlineNumberText = ((TextView)this.findViewById(R.id.txtShowOnlineNumber));
        this.sidText = ((TextView)this.findViewById(R.id.txtShowSID));
        this.cmdInfoText = ((TextView)this.findViewById(R.id.txtShowCMD));
        this.frameRatioText = ((TextView)this.findViewById(R.id.txtShowFrameRatio));
        this.frameCountSlashText = ((TextView)this.findViewById(R.id.txtFrameCountSlash));
        this.connectionModeText = ((TextView)this.findViewById(R.id.txtConnectionMode));
        this.codecText = ((TextView)this.findViewById(R.id.txtCodec));
        this.resolutionText = ((TextView)this.findViewById(R.id.txtResolution));
        this.frameRateText = ((TextView)this.findViewById(R.id.txtFrameRate));
        this.bitRateText = ((TextView)this.findViewById(R.id.txtBitRate));
        this.onlineNumberText1 = ((TextView)this.findViewById(R.id.txtOnlineNumber));
        this.sidText1 = ((TextView)this.findViewById(R.id.txtSID));
        this.cmdText = ((TextView)this.findViewById(R.id.txtCMD));
        this.frameCountText = ((TextView)this.findViewById(R.id.txtFrameCount));
        this.incompleteFrameCountText = ((TextView)this.findViewById(R.id.txtIncompleteFrameCount));
        this.connectionModeText.setText("");
        // Until video has started, every control is disabled, including the title-bar buttons.
        // setLiveBgUI enables the event-list and settings buttons once the status is connected.
        if(!this.videoStarted) {
            this.recordButton.setEnabled(false);
            this.soundButton.setEnabled(false);
            this.lightButton.setEnabled(false);
            this.upsideButton.setEnabled(false);
            this.snapshotButton.setEnabled(false);
            this.qvgaButton.setEnabled(false);
            this.eventListButton.setEnabled(false);
            this.settingsButton.setEnabled(false);
        }

        this.upsideButton.setOnClickListener(this.portraitClickListener);
        this.lightButton.setOnClickListener(this.portraitClickListener);
        this.soundButton.setOnClickListener(this.portraitClickListener);
        this.recordButton.setOnClickListener(this.portraitClickListener);
        this.snapshotButton.setOnClickListener(this.portraitClickListener);
        this.qvgaButton.setOnClickListener(this.portraitClickListener);
        this.fullScreenButton.setOnClickListener(this.portraitClickListener);
        this.hardFullScreenButton.setOnClickListener(this.portraitClickListener);
        this.eventListButton.setOnClickListener(this.portraitClickListener);
        this.maxButton.setOnClickListener(this.portraitClickListener);
        this.midButton.setOnClickListener(this.portraitClickListener);
        this.minButton.setOnClickListener(this.portraitClickListener);
        this.titleText.setOnClickListener(this.portraitClickListener);
        this.onlineLayout.setOnClickListener(this.portraitClickListener);
        // Called only after connectionStatusButton has been looked up, because it writes to that
        // button unconditionally.
        this.showConnectionStatus();
        if(this.isRecording) {
            this.recordingLayout.setVisibility(View.VISIBLE);
            this.recordButton.setBackgroundResource(R.drawable.btn_record_stop);
            this.snapshotButton.setEnabled(false);
            this.qvgaButton.setEnabled(false);
        }

        // Speaking restarts only if wanted and not yet started. When it does not restart, the
        // recording spinner is hidden.
        if(this.audioSpeaking && !this.speakingStarted) {
            if(this.myCamera != null) {
                this.myCamera.startSpeaking(this.cameraChannel);
            }
        }
        else {
            this.recordingProgress.setVisibility(View.GONE);
        }

        if(this.audioListening) {
            if(this.myCamera != null) {
                this.startListeningDelayed(this.myCamera, this.cameraChannel, this.audioListening);
            }
        }

        if(this.qualityMode != -1) {
            this.updateQualityButtons(this.qualityMode);
        }

        // Hardware path: the no-picture counter starts again from 0, the activity is set as
        // media-codec listener so receiveFrameDataForMediaCodec gets frames, and the frame queue
        // is cleared after attaching.
        if(!runSoftDecode) {
            this.noFrameCount = 0;
            this.hardMonitor = ((IMonitor)this.findViewById(R.id.hardMonitor));
            this.hardMonitor.setMediaCodecListener(this);
            this.hardMonitor.SetOnMonitorClickListener(this);
            this.hardMonitor.setMaxZoom(10f);
            this.hardMonitor.enableDither(this.myCamera.mEnableDither);
            this.hardMonitor.attachCamera(this.myCamera, this.cameraChannel);
            this.softMonitorLayout.setVisibility(View.GONE);
            this.hardMonitorLayout.setVisibility(View.VISIBLE);
            // Frames still queued from before this attach are dropped.
            this.hardMonitor.cleanFrameQueue();
        }
        else {
            this.softMonitor = ((IMonitor)this.findViewById(R.id.softMonitor));
            this.softMonitor.SetOnMonitorClickListener(this);
            this.softMonitor.setMaxZoom(10f);
            this.softMonitor.enableDither(this.myCamera.mEnableDither);
            this.softMonitor.setMonitorBackgroundColor(Color.WHITE);
            this.softMonitor.attachCamera(this.myCamera, this.cameraChannel);
            this.softMonitorLayout.setVisibility(View.VISIBLE);
            this.hardMonitorLayout.setVisibility(View.GONE);
        }

        // On a layout built before the first frame, the sizes are 0 and this returns.
        // receiveFrameData rescales later.
        this.scaleMonitor();
    }

    // ---- Connection / IP helpers ----

    final String getConnectionModeText(int connMode) {
        // 0, 1 and 2 map to the p2p, relay and lan strings. Any other value, negative ones
        // included, gives the none string.
        if(connMode == 0) {
            return this.getText(R.string.connmode_p2p).toString();
        }
        else if(connMode == 1) {
            return this.getText(R.string.connmode_relay).toString();
        }
        else if(connMode == 2) {
            return this.getText(R.string.connmode_lan).toString();
        }
        else {
            return this.getText(R.string.connmode_none).toString();
        }
    }

    final String ipFromInt(int rawIp) {
        // The most significant byte becomes the first field: bits 24–31 are printed first and bits
        // 0–7 last.
        byte[] ipParts = new byte[4];
        StringBuffer ipStr = new StringBuffer();
        ipParts[3] = ((byte)rawIp);
        ipParts[2] = ((byte)(rawIp >>> 8));
        ipParts[1] = ((byte)(rawIp >>> 16));
        ipParts[0] = ((byte)(rawIp >>> 24));
        // & 255 turns each signed byte back into 0–255, so a byte holding -64 prints as 192.
        ipStr.append(ipParts[0] & 255).append('.').append(ipParts[1] & 255).append('.').append(ipParts[2] & 255).append('.').append(ipParts[3] & 255);
        return ipStr.toString();
    }

    // ---- Dialogs ----

    @Override
    public void onDialogResult(int resultCode) {
        // -10 is ignored. Any other result opens the change-password dialog and clears
        // passwordDialogShown.
        if(resultCode == -10) {
            return;
        }

        DebugLog.log("LiveViewActivity", "==== clickyes ====");
        this.passwordDialogShown = false;
        // PasswordChangeClickListener receives the three fields and the dialog, and
        // ExitDialogClickListener receives the dialog, so they can read the input and close it.
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.HoloAlertDialog)).create();
        dialog.setIcon(android.R.drawable.ic_menu_more);
        View dialogView = dialog.getLayoutInflater().inflate(R.layout.modify_security_code, null);
        dialog.setView(dialogView);
        // Touching outside does not close it, so only the two buttons end it.
        dialog.setCanceledOnTouchOutside(false);
        EditText editOldPassword = (EditText)dialogView.findViewById(R.id.edtOldPassword);
        EditText editNewPassword = (EditText)dialogView.findViewById(R.id.edtNewPassword);
        EditText editConfirmPassword = (EditText)dialogView.findViewById(R.id.edtConfirmPassword);
        Button btnOK = (Button)dialogView.findViewById(R.id.btnOK);
        Button btnCancel = (Button)dialogView.findViewById(R.id.btnCancel);
        btnOK.setOnClickListener(new PasswordChangeClickListener(this, editOldPassword, editNewPassword, editConfirmPassword, dialog));
        btnCancel.setOnClickListener(new ExitDialogClickListener(this, dialog));
        dialog.show();
    }

    // ---- Exit / back handling ----

    final void exitOnBack(int callerType) {
        // Records the audio state in myCamera.avChannel before leaving: 1 when listening,
        // otherwise 2 when speaking, otherwise 0. When both are on, listening wins.
        DebugLog.log("LiveViewActivity", "==== onKeyDown KEYCODE_BACK myCamera = " + this.myCamera);
        this.hideProgress();
        if(this.myCamera != null) {
            this.myCamera.isPlaying = false;
            // isPlaying is cleared first, and recording on this channel is stopped after avChannel
            // is set.
            if(this.audioListening) {
                this.myCamera.avChannel = 1;
            }
            else if(this.audioSpeaking) {
                this.myCamera.avChannel = 2;
            }
            else {
                this.myCamera.avChannel = 0;
            }

            this.myCamera.stopRecording(this.cameraChannel);
        }

        // callerType 2 does not finish the activity. Every other value, such as 0 from the back
        // key, does.
        if(2 != callerType) {
            this.finish();
        }
    }

    // ---- Recording ----

    final void stopRecording() {
        // Does nothing unless recording. It restores the record image for the orientation,
        // re-enables the controls that recording disabled, submits StopRecordingTask to
        // taskRunner, stops the timer thread and shows the end tip.
        Log.e("LiveViewActivity", "---停止录像---" + this.isRecording);
        if(this.isRecording) {
            if(this.frameMode == FrameMode.PORTRAIT) {
                this.recordButton.setBackgroundResource(R.drawable.btn_recording_switch_start);
            }
            else {
                this.recordButton.setBackgroundResource(R.drawable.btn_land_recording_switch_start);
            }

            this.recordingProgress.setVisibility(View.GONE);
            this.snapshotButton.setEnabled(true);
            this.qvgaButton.setEnabled(true);
            this.lightButton.setEnabled(true);
            this.upsideButton.setEnabled(true);
            this.recordingLayout.setVisibility(View.GONE);
            // The camera-side stop is handed to taskRunner, and the UI is updated here without
            // waiting for it.
            this.taskRunner.submit(new StopRecordingTask(this));
            if(this.recordTimer != null) {
                this.recordTimer.stopRunning();
            }

            this.isRecording = false;
            this.recordingTip.setText(this.getText(R.string.live_record_end));
            this.recordingTip.setVisibility(View.VISIBLE);
            this.removeDelayRun();
            // Any earlier delayRunnable is removed first, so the one pending runs 2000 ms after
            // the latest stop.
            this.eventHandler.postDelayed(this.delayRunnable, 2000);
        }
    }

    // ---- Intent parsing ----

    private void parseIntent(Bundle extras) {
        // Runs on create and again for event intents. The screen is kept on and full screen.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        this.context = this;
        this.firstLaunch = true;
        this.devUid = extras.getString("dev_uid");
        this.devUuid = extras.getString("dev_uuid");
        this.oldPassword = extras.getString("view_pwd");
        this.connStatus = extras.getString("conn_status");
        this.cameraChannel = extras.getInt("camera_channel");
        this.cameraChannelCopy = extras.getInt("camera_channel");
        this.monitorIndex = extras.getInt("MonitorIndex");
        this.eventType = extras.getString("event_type", "");
        boolean needWifi = extras.getBoolean("isNeedSetingWiFi", false);
        DebugLog.log("LiveViewActivity", "mDevUID:" + this.devUid + "   eventType = " + this.eventType);

        // Find matching Camera
        for(DeviceCamera c : InitCamActivity.cameras) {
            // Both uid and uuid must match, ignoring case, and the first match wins. devUid and
            // devUuid must be non-null. If no camera matches, myCamera stays as it was.
            if(!this.devUid.equalsIgnoreCase(c.getUid())) continue;
            if(!this.devUuid.equalsIgnoreCase(c.getUuid())) continue;
            this.myCamera = c;
            this.myCamera.isPlaying = true;
            this.myCamera.registerIOTCListener(this);
            break;
        }

        // Find matching DeviceInfo
        for(DeviceInfo d : InitCamActivity.devices) {
            if(!this.devUid.equalsIgnoreCase(d.devUid)) continue;
            if(!this.devUuid.equalsIgnoreCase(d.uuid)) continue;
            this.deviceInfo = d;
            break;
        }

        // deviceInfo is dereferenced here, so a matching device must be in
        // InitCamActivity.devices. Debug logging is switched on for the rest of this method when
        // debugMode is 1.
        if(this.deviceInfo.debugMode == 1) {
            DebugLog.enabled = true;
        }
        else {
            DebugLog.enabled = false;
        }

        if(needWifi) {
            this.showConnectRouterDialog();
        }

        // Any non-empty event type, 2000 or another, cancels the key-frame timeout and forces a
        // reconnect. Only an empty type keeps a working session.
        if(this.eventType.equalsIgnoreCase("2000")) {
            this.removeDelayRunIframe();
            this.forceReconnect = true;
        }
        else if(this.eventType.equalsIgnoreCase("")) {
            this.forceReconnect = false;
        }
        else {
            this.removeDelayRunIframe();
            this.forceReconnect = true;
        }

        if(this.myCamera != null) {
            DebugLog.log("LiveViewActivity", "==== myCamera != null ====");
            this.myCamera.registerIOTCListener(this);
            // Commands queued on the camera are dropped before any reconnect.
            this.myCamera.TK_removeAllCmd();
            // Reconnects when there is no session, when forced, or when the caller passed an empty
            // connection status.
            if((!this.myCamera.isSessionConnected()) || (this.forceReconnect) || ("".equals(this.connStatus))) {
                DebugLog.log("LiveViewActivity", "==== ! myCamera.isSessionConnected() ====");
                this.myCamera.disconnect();
                this.myCamera.connect(this.devUid);
            }

            this.initAudioFormat();
            // Stream control is requested for deviceInfo.cameraChannel, and only when both the
            // session and that channel are connected.
            if(this.myCamera.isSessionConnected() && this.myCamera.isChannelConnected(this.deviceInfo.cameraChannel)) {
                this.myCamera.getStreamCtrl(this.deviceInfo.cameraChannel);
            }
        }

        // Debug logging is switched off whatever debugMode says, so the device setting only covers
        // the lines above.
        DebugLog.enabled = false;
        this.runOnUiThread(new LiveViewShowRunnable(this));
    }

    // ---- Event intent handling ----

    private void handleEventIntent(Intent intent) {
        // Extras were already checked by onNewIntent. This repeats the null check before
        // re-running parseIntent.
        Bundle extras = intent.getExtras();
        DebugLog.log("jordanTPNS", "eventToLive");
        if(extras == null) {
            return;
        }
        parseIntent(extras);
    }

    // ---- Background UI state ----

    /** Shows connStatus on the status box of the layout set up last, portrait or landscape. */
    void showConnectionStatus() {
        if(this.connectionStatusButton != null) {
            if(this.getText(R.string.connstus_connecting).toString().equals(this.connStatus)) {
                this.connectionStatusButton.setBackgroundResource(R.drawable.btn_corners_connecting);
            }
            else if(this.getText(R.string.connstus_connected).toString().equals(this.connStatus)) {
                this.connectionStatusButton.setBackgroundResource(R.drawable.btn_corners_online);
            }
            else if(this.getText(R.string.connstus_wrong_password).toString().equals(this.connStatus)) {
                this.connectionStatusButton.setBackgroundResource(R.drawable.btn_corners_wrongpw);
            }
            else {
                // Any status that is not connecting, connected or wrong password gets the
                // connecting background.
                this.connectionStatusButton.setBackgroundResource(R.drawable.btn_corners_connecting);
            }
        }
        this.connectionStatusButton.setText(this.connStatus);
    }

    public void setLiveBgUI(String connStatus) {
        // A null status leaves the screen as it is. Connecting shows the spinner over the overlay
        // and hides the play icon. Connected syncs time, requests device info if unknown, enables
        // the title-bar buttons and shows the saved thumbnail when it decodes, setting
        // deviceInfo.locked true; otherwise the plain background with locked false. Wrong password
        // and every other status show the background with the unknown or refresh icon.
        Log.i("LiveViewActivity", "==== setLiveBgUI ====" + connStatus);
        if(connStatus != null) {
            String connectingStr = this.getText(R.string.connstus_connecting).toString();
            String connectedStr = this.getText(R.string.connstus_connected).toString();
            String wrongPwdStr = this.getText(R.string.connstus_wrong_password).toString();
            if(connectingStr.equals(connStatus)) {
                this.progressBar.setVisibility(View.VISIBLE);
                this.onlineLayout.setVisibility(View.VISIBLE);
                this.playImage.setVisibility(View.GONE);
                return;
            }

            if(connectedStr.equals(connStatus)) {
                // Runs on each render of the connected status, including every onResume, so the
                // device clock is resent each time.
                this.syncTime();
                this.requestDeviceInfo();
                this.eventListButton.setEnabled(true);
                this.settingsButton.setEnabled(true);
                this.onlineLayout.setVisibility(View.VISIBLE);
                this.progressBar.setVisibility(View.GONE);
                this.playImage.setImageResource(R.drawable.icon_btn_play);
                this.playImage.setVisibility(View.VISIBLE);
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Thumbnail/" + this.deviceInfo.devUid + "/Snapshot/Snapshot.png");
                // A file that exists but does not decode falls back to the plain background, the
                // same as a missing file.
                if(file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if(bitmap != null) {
                        this.deviceInfo.locked = true;
                        this.firstImage.setImageBitmap(bitmap);
                        this.firstImage.setVisibility(View.VISIBLE);
                        this.backgroundImage.setVisibility(View.GONE);
                        DebugLog.log("LiveViewActivity", "==== imageView.setImageBitmap(bitmap); ====");
                        return;
                    }
                    this.deviceInfo.locked = false;
                    this.firstImage.setVisibility(View.GONE);
                    this.backgroundImage.setVisibility(View.VISIBLE);
                    return;
                }

                this.deviceInfo.locked = false;
                this.firstImage.setVisibility(View.GONE);
                this.backgroundImage.setVisibility(View.VISIBLE);
                return;
            }

            if(wrongPwdStr.equals(connStatus)) {
                this.onlineLayout.setVisibility(View.VISIBLE);
                this.progressBar.setVisibility(View.GONE);
                this.firstImage.setVisibility(View.GONE);
                this.backgroundImage.setVisibility(View.VISIBLE);
                this.playImage.setImageResource(R.drawable.btn_add_device_unknow);
                this.playImage.setVisibility(View.VISIBLE);
                return;
            }

            // Every other status: refresh icon, and the 30-minute timer is cancelled.
            this.onlineLayout.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.GONE);
            this.firstImage.setVisibility(View.GONE);
            this.backgroundImage.setVisibility(View.VISIBLE);
            this.playImage.setImageResource(R.drawable.btn_add_device_refresh);
            this.playImage.setVisibility(View.VISIBLE);
            this.removeDelayRun30Min();
        }
    }

    // ---- Landscape layout ----

    private void setupLandscapeLayout(boolean runSoftDecode) {
        // Builds live_view_landscape. The action bar is hidden, and the layout's own title bar and
        // toolbar start hidden until a monitor tap shows them.
        DebugLog.log("LiveViewActivity", "==== setupViewInLandscapeLayout run ==== type = " + NewMultiViewActivity.runSoftDecode);
        ActionBar actionBar = this.getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.titlebar);
        // The custom title view is still set before hiding, so the action bar has the same content
        // when portrait shows it again.
        actionBar.hide();
        this.setContentView(R.layout.live_view_landscape);
        this.softMonitorLayout = ((RelativeLayout)this.findViewById(R.id.softMonitorLayout));
        this.hardMonitorLayout = ((RelativeLayout)this.findViewById(R.id.hardMonitorLayout));
        this.toolbarLayout = ((RelativeLayout)this.findViewById(R.id.toolbar_layout));
        // Starting hidden matches toolbarVisible false, so the first tap in OnClick shows the
        // bars.
        this.toolbarVisible = false;
        this.toolbarLayout.setVisibility(View.INVISIBLE);
        this.titleBarLayout = ((RelativeLayout)this.findViewById(R.id.layoutTitleBar));
        this.titleBarLayout.setVisibility(View.GONE);
        this.titleText = ((TextView)this.findViewById(R.id.tvTitle));
        this.titleText.setText(this.deviceInfo.nickname);
        ImageButton backButton = (ImageButton)this.findViewById(R.id.button_back);
        backButton.setOnClickListener(new BackClickListener(this));
        this.lightButton = ((ImageButton)this.findViewById(R.id.button_light));
        this.lightButton.setBackgroundResource(this.lightOn ? R.drawable.btn_infrared_lamp_s_h : R.drawable.btn_land_led_switch);
        this.soundButton = ((ImageButton)this.findViewById(R.id.btn_sound));
        this.recordButton = ((ImageButton)this.findViewById(R.id.button_recording));
        this.snapshotButton = ((ImageButton)this.findViewById(R.id.button_snapshot));
        this.qvgaButton = ((ImageButton)this.findViewById(R.id.button_QVGA));
        this.qualityLayout = ((LinearLayout)this.findViewById(R.id.video_quality_Layout));
        this.recordingLayout = ((LinearLayout)this.findViewById(R.id.layoutRecording));
        this.maxButton = ((Button)this.findViewById(R.id.btnMAX));
        this.midButton = ((Button)this.findViewById(R.id.btnMID));
        this.minButton = ((Button)this.findViewById(R.id.btnMIN));
        this.recordingTip = ((TextView)this.findViewById(R.id.recording_tip));
        this.recordingText = ((TextView)this.findViewById(R.id.tvRecording));
        // The overlay, status and the controls that only portrait wires are looked up here too,
        // so the shared runnables and the handler never touch views of the other layout.
        this.loadingLayout = ((RelativeLayout)this.findViewById(R.id.layout_loading));
        this.onlineLayout = ((RelativeLayout)this.findViewById(R.id.rl_online));
        this.firstImage = ((ImageView)this.findViewById(R.id.item_first_image));
        this.backgroundImage = ((ImageView)this.findViewById(R.id.item_bg_image));
        this.playImage = ((ImageView)this.findViewById(R.id.play_img));
        this.progressBar = ((ProgressBar)this.findViewById(R.id.s_progressBar));
        this.recordingProgress = ((ProgressBar)this.findViewById(R.id.recodingprogressBar));
        this.upsideButton = ((ImageButton)this.findViewById(R.id.button_upside));
        this.hardFullScreenButton = ((ImageButton)this.findViewById(R.id.btn_FullScreen_Hard));
        this.eventListButton = ((ImageButton)this.findViewById(R.id.btn_eventlist));
        this.settingsButton = ((ImageButton)this.findViewById(R.id.bar_right_imgBtn));
        this.connectionStatusButton = ((Button)this.findViewById(R.id.btn_ConnectionStatus));
        this.showConnectionStatus();
        this.resolutionText = ((TextView)this.findViewById(R.id.txtResolution));
        this.resolutionText1 = ((TextView)this.findViewById(R.id.txtResolution1));
        this.cameraInfoPanel = ((LinearLayout)this.findViewById(R.id.pnlCameraInfo));
        this.onlineLayout.setVisibility(NewMultiViewActivity.liveViewOpened ? View.GONE : View.VISIBLE);
        // Only these controls get the landscape listener. The upside, event-list, settings and
        // hard full-screen buttons are looked up but left without a listener here.
        this.onlineLayout.setOnClickListener(this.landscapeClickListener);
        this.soundButton.setOnClickListener(this.landscapeClickListener);
        this.lightButton.setOnClickListener(this.landscapeClickListener);
        this.recordButton.setOnClickListener(this.landscapeClickListener);
        this.snapshotButton.setOnClickListener(this.landscapeClickListener);
        this.qvgaButton.setOnClickListener(this.landscapeClickListener);
        this.maxButton.setOnClickListener(this.landscapeClickListener);
        this.midButton.setOnClickListener(this.landscapeClickListener);
        this.minButton.setOnClickListener(this.landscapeClickListener);
        this.titleText.setOnClickListener(this.landscapeClickListener);
        if(this.isRecording) {
            this.recordingLayout.setVisibility(View.VISIBLE);
            this.recordButton.setBackgroundResource(R.drawable.btn_l_record_stop);
            this.snapshotButton.setEnabled(false);
            this.qvgaButton.setEnabled(false);
        }

        if(this.audioSpeaking && !this.speakingStarted) {
            if(this.myCamera != null) {
                this.myCamera.startSpeaking(this.cameraChannel);
            }
        }
        else {
            this.recordingProgress.setVisibility(View.GONE);
        }

        if(this.audioListening) {
            if(this.myCamera != null) {
                this.startListeningDelayed(this.myCamera, this.cameraChannel, this.audioListening);
            }
        }

        if(this.qualityMode != -1) {
            this.updateQualityButtons(this.qualityMode);
        }

        // Same monitor choice as in portrait. The click and codec listeners are set after
        // attaching here.
        if(!runSoftDecode) {
            this.noFrameCount = 0;
            this.hardMonitor = ((IMonitor)this.findViewById(R.id.hardMonitor));
            this.hardMonitor.SetOnMonitorClickListener(this);
            this.hardMonitor.setMaxZoom(10f);
            this.hardMonitor.enableDither(this.myCamera.mEnableDither);
            this.hardMonitor.attachCamera(this.myCamera, this.cameraChannel);
            this.softMonitorLayout.setVisibility(View.GONE);
            this.hardMonitorLayout.setVisibility(View.VISIBLE);
            this.hardMonitor.SetOnMonitorClickListener(this);
            this.hardMonitor.setMediaCodecListener(this);
        }
        else {
            this.softMonitor = ((IMonitor)this.findViewById(R.id.softMonitor));
            this.softMonitor.setMaxZoom(10f);
            this.softMonitor.enableDither(this.myCamera.mEnableDither);
            this.softMonitor.setMonitorBackgroundColor(Color.WHITE);
            this.softMonitor.attachCamera(this.myCamera, this.cameraChannel);
            this.softMonitor.SetOnMonitorClickListener(this);
            this.softMonitorLayout.setVisibility(View.VISIBLE);
            this.hardMonitorLayout.setVisibility(View.GONE);
        }

        this.scaleMonitor();
    }

    // ---- Live view start and exit ----

    /**
     * Builds the layout of the current orientation for the given decode mode, as
     * onConfigurationChanged does.
     */
    final void startMonitor(boolean runSoftDecode) {
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setupLandscapeLayout(runSoftDecode);
        }
        else {
            this.setupPortraitLayout(runSoftDecode);
        }
    }

    /**
     * Runs when the channel connects and when the device reports its audio format (811): the
     * codec is applied, and while the stream is to run the first key frame is awaited for 20 s.
     */
    final void startLiveView() {
        this.initAudioFormat();
        if(NewMultiViewActivity.liveViewOpened) {
            this.removeDelayRunIframe();
            // Waits 20000 ms for the first key frame. onVideoStarted cancels the wait when one
            // arrives, and an earlier pending wait is removed first.
            this.eventHandler.postDelayed(this.iframeRunnable, 20000);
        }
    }

    /**
     * Cancels every pending runnable before the screen closes.
     */
    final void releaseBeforeExit() {
        this.removeDelayRun();
        this.removeDelayRun30Min();
        this.removeDelayRunDlg();
        this.removeDelayRunIframe();
        this.removeDelayRunQvga();
        this.removePendingRun();
        this.removeStartListenRun();
    }

    // ---- Video quality ----

    public void changeVideoQuality(int quality) {
        // Ignored until a picture width is known. The quality goes to the device and the UI
        // runnable is posted.
        if((this.videoWidth != 0) || (this.videoWidth != 0)) {
            if(this.myCamera != null) {
                this.myCamera.setStreamCtrl(this.cameraChannel, quality);
                this.runOnUiThread(new VideoQualityUiRunnable(this));
            }

            InterfaceCtrl.IMonitor monitor = this.softMonitor;
            if(monitor != null) {
                monitor.deattachCamera();
            }

            monitor = this.hardMonitor;
            if(monitor != null) {
                monitor.deattachCamera();
            }

            // Both monitors are detached above and ReattachMonitorRunnable is posted 500 ms later.
            this.eventHandler.postDelayed(new ReattachMonitorRunnable(this), 500);
        }
    }

    // ---- Timer inner class ----

    class RecordTimer extends Thread {
        /**
         * Thread that counts recording time. run loops until stopRunning clears running, and posts
         * the time text to the UI about once a second.
         */
        final LiveViewActivity liveView = LiveViewActivity.this;
        String timeText;
        long nowMillis;
        long lastMillis;
        long elapsedMillis;
        public boolean running;
        Time time;

        public RecordTimer() {
            this.nowMillis = 0;
            this.lastMillis = 0;
            this.elapsedMillis = 0;
            this.running = false;
            this.time = new Time();
        }

        public void stopRunning() {
            this.running = false;
        }

        @Override
        public void run() {
            // The loop polls the clock without sleeping between checks.
            this.running = true;
            while(this.running) {
                this.nowMillis = System.currentTimeMillis();
                if(this.nowMillis - this.lastMillis >= 1000) {
                    // A gap of 2 s or more adds nothing, so the first tick, where lastMillis is 0,
                    // and any stall do not jump the count. Otherwise the real gap is added: a tick
                    // 1003 ms after the last adds 1003.
                    if(this.nowMillis - this.lastMillis >= 2000) {
                        this.elapsedMillis += 0;
                    }
                    else {
                        this.elapsedMillis += this.nowMillis - this.lastMillis;
                    }

                    this.time.set(this.elapsedMillis);
                    this.timeText = this.time.format("%M:%S");
                    // LiveViewTimeUpdateRunnable gets this timer, so it can read timeText on the
                    // UI thread.
                    LiveViewActivity.this.runOnUiThread(new LiveViewTimeUpdateRunnable(this));
                    this.lastMillis = this.nowMillis;
                }
            }
        }
    }

    static String bytesToString(byte[] data) {
        // Reads a zero-terminated buffer one byte per char and stops at the first 0 or at the end,
        // so no terminator is required. Bytes above 127 are sign-extended, so 0x80 becomes U+FF80.
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < data.length; ++i) {
            if(data[i] == 0) {
                break;
            }

            sb.append((char)data[i]);
        }

        return sb.toString();
    }

    // ---- Audio listening ----

    public void startListeningDelayed(DeviceCamera camera, int channel, boolean enable) {
        // Listening starts at once. The spinner is shown and the sound button disabled, and
        // startListenRunnable follows after 5000 ms.
        this.listenPending = true;
        camera.startListening(channel, enable);
        this.recordingProgress.setVisibility(View.VISIBLE);
        this.soundButton.setEnabled(false);
        // No earlier post is removed here. removeStartListenRun cancels a pending one.
        this.eventHandler.postDelayed(this.startListenRunnable, 5000);
    }
}
