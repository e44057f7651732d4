/*
 * Plays back one recorded camera event, either streamed live from the camera or from an MP4
 * already saved under DCIM/Camera/<uid>, and can download the recording over an RDT channel.
 * onCreate reads the event from the intent extras, finds the matching DeviceCamera in
 * InitCamActivity.cameras, registers this activity's listeners on it, checks for a local copy and
 * then builds either the streaming monitor or the local VideoView. SDK callbacks arrive off the UI
 * thread and are turned into Messages for messageHandler, whose `what` is the SDK result code, the
 * IO-control type or 0x63 for frame statistics. The static playState, playbackChannel and the
 * download flags are shared across the helper listener classes that this activity hands itself to.
 * onDestroy stops any running download, then releases the camera listeners and the playback
 * channel.
 */
package com.tutk.kalay;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.IMonitor;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.IRegisterVideoDataListener;
import com.tutk.IOTC.MediaCodecListener;
import com.tutk.IOTC.NewMediaCodecMonitor;
import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.kalay.camera.CommandBuilder;
import com.tutk.kalay.camera.DeviceCamera;
import com.tutk.kalay.customview.MyVideoView;
import com.tutk.kalay.customview.RoundProgressBar;
import com.tutk.kalay.util.FileNameUtils;
import com.tutk.shamolang.video.R;
import com.tutk.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.ScheduledExecutorService;

public class PlaybackActivity extends SherlockActivity
        implements IRegisterIOTCListener, MediaCodecListener, CameraListener {
    /**
     * Matched case-insensitively against DeviceCamera.getUuid() in onCreate to pick the camera;
     * the first match wins.
     */
    private String devUuid;
    private String devUid;
    private String devNickname;
    /**
     * Camera-side channel passed as the first argument of every playRecord and sendIOCtrl call; it
     * is not the local AV channel held in playbackChannel.
     */
    int cameraChannel;
    String viewAccount;
    String viewPassword;
    private int eventType;
    private String eventUuid;
    /**
     * Built from the "event_time1" extra and used instead of eventTime2 only when
     * EventListActivity.wrongFwFlag is set and eventTime2 is earlier than the fixed millisecond
     * cutoff tested in onCreate and togglePlayback.
     */
    private AVIOCTRLDEFs.STimeDay eventTime1;
    AVIOCTRLDEFs.STimeDay eventTime2;
    /**
     * Either the soft or the hard decoder view, chosen in attachMonitor; it stays null for a
     * downloaded event because attachMonitor is then never called.
     */
    IMonitor monitor = null;
    private int videoWidth;
    private int videoHeight;
    /**
     * Static, so the value outlives one activity instance. The code sets 3 right after a playback
     * request; refreshPlayState swaps 1 and 2, where 1 shows the pause icon and keeps listening
     * and 2 shows the play icon and stops listening.
     */
    static int playState;
    ImageButton playPauseButton;
    RelativeLayout loadingLayout;
    VideoSeekBar seekProgress;
    private RelativeLayout localVideoLayout;
    private ImageButton fullScreenLocalButton;
    private ImageButton fullScreenButton;
    private ImageButton fullScreenHardButton;
    private LinearLayout titleInfoLayout;
    private RelativeLayout noShowLayout;
    LinearLayout seekProgressLayout;
    private RelativeLayout hardMonitorLayout;
    private RelativeLayout softMonitorLayout;
    ImageView downloadIcon;
    MyVideoView videoView;
    TextView downloadStatusText;
    RoundProgressBar progressBar;
    private TextView eventTypeText;
    private TextView eventTimeText;
    TextView resolutionText;
    TextView frameRateText;
    TextView bitRateText;
    TextView seekStartText;
    TextView seekEndText;
    private TextView frameCountText;
    private TextView incompleteFrameCountText;
    private LinearLayout bottomLayout;
    private LinearLayout playBgLayout;
    /**
     * Stays null when no camera in InitCamActivity.cameras matches devUuid; every camera call
     * below is guarded for that case.
     */
    DeviceCamera camera = null;
    /**
     * Local AV channel used for listening and showing; -1 means no playback channel is open yet,
     * which makes togglePlayback send a fresh playback request instead of resuming.
     */
    int playbackChannel = -1;
    /**
     * Passed to startListening in togglePlayback to decide whether audio is received along with
     * video.
     */
    boolean soundEnabled = true;
    /**
     * Starts true and is only ever set to true in the code shown, so Unavailable() returns at its
     * first check in this activity.
     */
    private boolean unavailable = true;
    boolean autoPlay = true;
    int seekTarget = 0;
    private final int screenHeight = 720;
    private final int screenWidth = 1280;
    /**
     * Filled in onCreate from the uid, channel and event time and returned to the caller by
     * returnResult under "file_path".
     */
    String snapshotPath = "";
    // 本地视频
    private String localDirectory;
    /**
     * Target of the current download; in download mode 1 it carries tempSuffix, so isDownloaded
     * does not see the partial file.
     */
    String downloadPath;
    long videoSize = 0;
    /**
     * Event time in whole seconds, taken in onCreate by cutting the last three digits off the
     * millisecond value.
     */
    long eventTimeSeconds = 0;
    private long lastUpdate = 0;
    int videoTotalTime = 0;
    int videoCurrentTime = 0;
    private final int timeoutMillis = 10 * 1000;
    /**
     * timeBuilder, timeFormatter and timeArgs are reused by formatDuration; the builder must be
     * cleared before each use because Formatter appends to it.
     */
    private StringBuilder timeBuilder = new StringBuilder();
    private Formatter timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
    private final Object[] timeArgs = new Object[3];

    private ScheduledExecutorService scheduler = null;

    boolean playable = true;
    /**
     * RDT download channel; only mode 0 initialises RDT in onCreate, and receiveChannelInfo
     * forwards channel results only for this channel.
     */
    int rdtChannel = 0;
    /**
     * Size handed to TK_downloadData in download mode 0 and written to the log on every download
     * start.
     */
    int fileSize = 0;
    /**
     * True when the event's MP4 already exists locally; it decides between the streaming monitor
     * and the local VideoView and is refreshed in onResume.
     */
    boolean downloaded = false;
    /**
     * playing and completed belong to local VideoView playback only; togglePlay reads and flips
     * them.
     */
    boolean playing = true;
    boolean completed = false;
    /**
     * Set only through setDownloadUi; onDestroy checks it to decide whether a stop message has to
     * be sent.
     */
    boolean downloading = false;
    /**
     * Opened in startDownload for download mode 1 only, where the received frames are written to
     * the temporary file.
     */
    BufferedOutputStream bufferedOutput;
    FileOutputStream fileOutput;

    private String tempSuffix = "_avi_temp";  // 临时下载文件后缀
    /**
     * Set in onDestroy before the stop message is queued, so handlers running afterwards can tell
     * that the screen is being left.
     */
    boolean exiting;

    private View.OnClickListener downloadClickListener = new DownloadClickListener(this);

    /**
     * Posted on messageHandler as a download timeout; onRequestPermissionsResult removes it when
     * storage permission is denied.
     */
    Runnable downloadTimeoutRunnable = new PlaybackDownloadFailedRunnable(this);
    boolean downloadPending = false;

    private View.OnClickListener fullScreenClickListener = new PlaybackClickListener(this);

    private View.OnClickListener playPauseClickListener = new PlaybackToggleListener(this);

    /**
     * Posted 5000 ms after each playback request and removed by cancelTimeout in onDestroy.
     */
    private Runnable timeoutRunnable = new PlaybackTimeoutPoster(this);

    /**
     * Posted by startProgressUpdate and removed by stopProgressUpdate; it drives the seek bar of
     * the local VideoView.
     */
    Runnable progressRunnable = new PlaybackProgressRunnable(this);
    /**
     * Shared with the seek bar listener while the user drags the thumb.
     */
    boolean trackingTouch = false;
    private SeekBar.OnSeekBarChangeListener seekBarListener = new PlaybackSeekBarListener(this);

    private final int uiMsgStart = 101;
    private final int uiMsgUpdate = 102;
    private final int uiMsgFinish = 103;

    Runnable seekTimeoutRunnable = new PlaybackResumeTask(this);

    /**
     * A second handler instance, separate from messageHandler, used by the helper classes.
     */
    Handler secondaryHandler = new PlaybackHandler(this);

    private IRegisterVideoDataListener videoDataListener = new PlaybackVideoDataListener(this);

    /**
     * Sent as msg.obj with msgDownloadStop so the handler can tell a cancelled download from a
     * finished one (downloadSucceeded).
     */
    private final int downloadCancelled = 101;
    private final int downloadSucceeded = 102;
    /**
     * Message codes for messageHandler; 11 to 17 do not collide with the frame-statistics code
     * 0x63.
     */
    private final int msgDownloadStop = 11;
    private final int msgDownloadStart = 12;
    private final int msgDownloadProgress = 13;
    private final int msgStopRecvFrame = 14;
    private final int msgConvertSuccess = 15;
    private final int msgConvertFailed = 16;
    private final int msgConvertStart = 17;

    /**
     * Main dispatch point: SDK callbacks, download control and conversion results all arrive here,
     * so their handling happens in the order the messages were sent.
     */
    Handler messageHandler = new PlaybackMessageHandler(this);

    /**
     * Registered on the camera only when a mode 1 download starts, and unregistered in onDestroy.
     */
    private InterfaceCtrl.SimpleKYSDKListener kysdkListener = new PlaybackFrameListener(this);

    /**
     * Registered in onCreate and unregistered in onDestroy; it receives the RDT download events.
     */
    InterfaceCtrl.SimpleIRegisterRDTListener rdtListener = new PlaybackRdtListener(this);


    /**
     * Detaches the monitor first, then hides all chrome in landscape and restores it in portrait.
     * Only the full-screen buttons that fit the current mode are touched: the two streaming
     * buttons when the event is not downloaded, the local one when it is. The top padding of the
     * play area goes from 30 dp to 0 in landscape; the bottom stays at 10 dp. Every view is
     * null-checked because this can run before setupLayout has found them.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (monitor != null) monitor.deattachCamera();
        // Read from getResources() rather than the passed configuration; ORIENTATION_UNDEFINED or
        // SQUARE match neither branch and leave the layout untouched.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.getActionBar().hide();
            if (titleInfoLayout != null) titleInfoLayout.setVisibility(View.GONE);
            if (noShowLayout != null) noShowLayout.setVisibility(View.GONE);
            if (bottomLayout != null) bottomLayout.setVisibility(View.GONE);
            if (!downloaded) {
                if (fullScreenButton != null) fullScreenButton.setVisibility(View.GONE);
                if (fullScreenHardButton != null) fullScreenHardButton.setVisibility(View.GONE);
            } else {
                if (fullScreenLocalButton != null) fullScreenLocalButton.setVisibility(View.GONE);
            }
            if (playBgLayout != null)
                playBgLayout.setPadding(0, DimensionUtils.dpToPx(this, 0), 0, DimensionUtils.dpToPx(this, 10));
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.getActionBar().show();
            if (titleInfoLayout != null) titleInfoLayout.setVisibility(View.VISIBLE);
            if (noShowLayout != null) noShowLayout.setVisibility(View.VISIBLE);
            if (bottomLayout != null) bottomLayout.setVisibility(View.VISIBLE);
            if (!downloaded) {
                if (fullScreenButton != null) fullScreenButton.setVisibility(View.VISIBLE);
                if (fullScreenHardButton != null) fullScreenHardButton.setVisibility(View.VISIBLE);
            } else {
                if (fullScreenLocalButton != null) fullScreenLocalButton.setVisibility(View.VISIBLE);
            }
            if (playBgLayout != null)
                playBgLayout.setPadding(0, DimensionUtils.dpToPx(this, 30), 0, DimensionUtils.dpToPx(this, 10));
        }
    }

    @Override
    public void OnSnapshotComplete() {
    }

    @Override
    public void retStartListen(Camera camera, int avChannel, Boolean result) {

    }

    /**
     * Records the decoded frame size only for this activity's camera and the open playback
     * channel; frames of other channels or cameras are ignored.
     */
    @Override
    public void receiveFrameData(Camera camera, int avChannel, int width, int height, boolean isIFrame) {
        if (this.camera == camera && avChannel == playbackChannel) {
            videoWidth = width;
            videoHeight = height;
        }
    }

    @Override
    public void zoomSurface(float scaleFactor) {

    }

    @Override
    public void retStartChannel(Camera camera, int avChannel, int result) {

    }

    /**
     * Takes the size from the monitor, not from the frame arguments, and only when the monitor's
     * class is exactly NewMediaCodecMonitor; equals() excludes subclasses.
     */
    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] data, int timestamp, int size, byte[] frameInfo, boolean isKeyFrame, int nextFrame) {
        if (monitor != null && monitor.getClass().equals(NewMediaCodecMonitor.class)) {
            videoWidth = ((NewMediaCodecMonitor) monitor).getVideoWidth();
            videoHeight = ((NewMediaCodecMonitor) monitor).getVideoHeight();
        }
    }

    @Override
    public void monitorIsReady() {

    }

    /**
     * Forwards only results for the RDT channel; the result code becomes msg.what, and the channel
     * is put in the bundle under "sessionChannel".
     */
    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        DebugLog.debug("PlaybackActivity", "==== receiveChannelInfo ==== chanel = " + avChannel + " resultCode = " + resultCode);
        if (camera == this.camera && avChannel == rdtChannel) {
            Bundle data = new Bundle();
            data.putInt("sessionChannel", avChannel);
            Message msg = messageHandler.obtainMessage();
            msg.what = resultCode;
            msg.setData(data);
            messageHandler.sendMessage(msg);
        }
    }

    // ***************************************************************************
    // * START SECTION onCreate
    // * Function: onCreate ,onDestory , OnStart ,onStop, onPause, onResume,
    // ***************************************************************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the event, attaches to the camera, chooses local or streamed playback and, in
        // download mode 0, initialises RDT. Missing extras fall back to "" for strings, -1 for
        // ints and null for the event times.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playback_portrait);

        Bundle extras = this.getIntent().getExtras();
        devUuid = extras != null ? extras.getString("dev_uuid") : "";
        devUid = extras != null ? extras.getString("dev_uid") : "";
        devNickname = extras != null ? extras.getString("dev_nickname") : "";
        cameraChannel = extras != null ? extras.getInt("camera_channel") : -1;
        viewAccount = extras != null ? extras.getString("view_acc") : "";
        viewPassword = extras != null ? extras.getString("view_pwd") : "";
        eventType = extras != null ? extras.getInt("event_type") : -1;
        eventUuid = extras != null ? extras.getString("event_uuid") : null;
        eventTime1 = extras != null ? new AVIOCTRLDEFs.STimeDay(extras.getByteArray("event_time1")) : null;
        // These STimeDay objects are built from whatever byte arrays the extras hold; everything
        // below relies on eventTime2 being present.
        eventTime2 = extras != null ? new AVIOCTRLDEFs.STimeDay(extras.getByteArray("event_time2")) : null;
        // Events older than this time stamp are addressed by event_time1
        if (EventListActivity.wrongFwFlag && eventTime1 != null && eventTime2.getTimeInMillis() < 1614528000000L) {
            String millisecondsPart = String.valueOf(eventTime1.getTimeInMillis());
            // Drops the last three digits of the millisecond string, which equals integer division
            // by 1000; for example 123456789 becomes "123456".
            eventTimeSeconds = Long.valueOf(millisecondsPart.substring(0, millisecondsPart.length() - 3));
        } else if (eventTime2 != null) {
            String millisecondsPart = String.valueOf(eventTime2.getTimeInMillis());
            eventTimeSeconds = Long.valueOf(millisecondsPart.substring(0, millisecondsPart.length() - 3));
        }
        // Registers this activity for IOTC, RDT, camera and video-data callbacks on the first
        // camera whose UUID matches, and resets its retry count.
        for (DeviceCamera c : InitCamActivity.cameras) {
            if (devUuid.equalsIgnoreCase(c.getUuid())) {
                this.camera = c;
                camera.registerIOTCListener(this);
                camera.TK_registerRDTListener(rdtListener);
                camera.SetCameraListener(this);
                camera.registerVideoDataListeners(videoDataListener);
                camera.resetRetryCount();
                break;
            }
        }

        // Must be known before setupLayout, which builds either the monitor or the local VideoView
        // from it.
        downloaded = isDownloaded();
        Log.i("PlaybackActivity", "是否下载了事件：" + downloaded);
        setupLayout(NewMultiViewActivity.runSoftDecode);
        if (!downloaded) {
            if (camera != null) {
                // Same event-time choice as the branch above: eventTime1 for the firmware flag
                // plus an early eventTime2, otherwise eventTime2.
                if (EventListActivity.wrongFwFlag && eventTime1 != null && eventTime2.getTimeInMillis() < 1614528000000L) {
                    LogUtils.I("PlaybackActivity", "请求播放视频 Time1：" + eventTime1.getLocalTime2() + ", Channel = " + cameraChannel);
                    camera.playRecord(cameraChannel, 16, 0, eventTime1.toByteArray());
                } else {
                    LogUtils.I("PlaybackActivity", "请求播放视频 Time2：" + eventTime2.getLocalTime2() + ", Channel = " + cameraChannel);
                    camera.playRecord(cameraChannel, 16, 0, eventTime2.toByteArray());
                }
                camera.registerVideoDataListeners(videoDataListener);
                // State 3 plus the 5-second timeoutRunnable mark a playback request that is still
                // waiting for the camera.
                playState = 3;
                messageHandler.postDelayed(timeoutRunnable, 5000L);
            }
        }
        // Folder for the snapshot, under external storage and named by FileNameUtils; a failed
        // mkdir is ignored.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + FileNameUtils.getFolderName(this));
        if (!dir.exists()) {
            try {
                dir.mkdir();
            } catch (SecurityException e) {
            }
        }

        snapshotPath = dir.getAbsolutePath() + "/" + devUid + "_" + cameraChannel + "_" + eventTime2.getLocalTime2() + ".png";

        // Mode 0 downloads through TK_downloadData, which needs RDT ready; mode 1 does not
        // initialise RDT here.
        if (EventListActivity.downloadMode == 0) initRdt();
    }

    @Override
    protected void onDestroy() {
        // Teardown order: cancel the playback timeout, detach the monitor, stop any download, then
        // release the camera and the playback channel.
        super.onDestroy();

        cancelTimeout();
        if (monitor != null) {
            monitor.deattachCamera();
        }
        if (downloading) {
            exiting = true;
            if (EventListActivity.downloadMode == 1) {
                // msgStopRecvFrame is used only in download mode 1. It is queued before the
                // stop message, and the handler takes messages in order, so frame reception ends
                // before the download is torn down.
                messageHandler.sendEmptyMessage(msgStopRecvFrame);
            }
            // Queued after the optional msgStopRecvFrame with downloadCancelled as obj, so the
            // handler treats the download as cancelled.
            Message msg = new Message();
            msg.what = msgDownloadStop;
            msg.obj = downloadCancelled;
            messageHandler.sendMessage(msg);
        }
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
        if (camera != null) {
            camera.TK_exitRDT();
            camera.unregisterIOTCListener(this);
            camera.TK_unRegisterRDTListener(rdtListener);
            camera.unregisterVideoDataListeners(videoDataListener);
            camera.TK_unregisterKYSDKListeners(kysdkListener);
            // A channel above 0 gets playRecord command 1 for eventTime2 and a stop; it is then
            // reset to -1 so later code sees no open channel.
            if (playbackChannel > 0) {
                LogUtils.I("PlaybackActivity", "[onDestroy]-stop channel = " + playbackChannel);
                camera.playRecord(cameraChannel, 1, 0, eventTime2.toByteArray());
                camera.stop(playbackChannel);
                playbackChannel = -1;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape the back key runs LandscapeOrientationTask and returns without reaching
        // super, so the activity stays open; in portrait returnResult finishes it with a result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                runOnUiThread(new LandscapeOrientationTask(this));
                return false;
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                returnResult();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Streaming only acts when state is 1: it sends playRecord command 0 and stops listening
        // and showing on the channel. playState is left unchanged. For a local file only the
        // seek-bar updates stop.
        if (!downloaded) {
            if (camera != null && playState == 1) {
                if (camera != null) {
                    camera.playRecord(cameraChannel, 0, 0, eventTime2.toByteArray());
                    if (playPauseButton != null)
                        playPauseButton.setBackgroundResource(R.drawable.icon_btn_pause);
                }
                if (playbackChannel > 0) {
                    camera.stopListening(playbackChannel);
                    camera.stopShow(playbackChannel);
                    if (monitor != null) monitor.deattachCamera();
                }
            }
        } else {
            stopProgressUpdate();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        // Request code 100 is the one this activity handles. When granted, IO-control 1890 is sent
        // with a payload from CommandBuilder for the camera channel and eventTime2.
        if (grantResult.length > 0 && requestCode == 100) {
            if (grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                //权限已被开启
                if (camera != null && eventTime2 != null) {
                    camera.sendIOCtrl(cameraChannel, 1890, CommandBuilder.build(cameraChannel, 0, eventTime2.toByteArray()));
                }
            } else {
                // Denied: the pending download timeout is cancelled and the flag cleared.
                messageHandler.removeCallbacks(downloadTimeoutRunnable);
                downloadPending = false;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-checked because a download may have finished while the activity was in the
        // background.
        downloaded = isDownloaded();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // * END SECTION
    // ***************************************************************************

    // ***************************************************************************
    // * START SECTION Public Override Function/Implements
    // ***************************************************************************
    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {

        // Forwards the session result code as msg.what with an empty bundle, so the handler sees
        // only the code.
        if (this.camera == camera) {
            Bundle data = new Bundle();
            Message msg = messageHandler.obtainMessage();
            msg.what = resultCode;
            msg.setData(data);
            messageHandler.sendMessage(msg);
        }
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNumber, int totalFrameCount, int incompleteFrameCount) {
        // Sends frame rate, bit rate and frame counts under message code 0x63, only for the open
        // playback channel.
        if (this.camera == camera && avChannel == playbackChannel) {
            Bundle data = new Bundle();
            data.putInt("sessionChannel", avChannel);
            data.putInt("videoFPS", frameRate);
            data.putLong("videoBPS", bitRate);
            data.putInt("frameCount", totalFrameCount);
            data.putInt("inCompleteFrameCount", incompleteFrameCount);
            Message msg = messageHandler.obtainMessage();
            msg.what = 0x63;
            msg.setData(data);
            messageHandler.sendMessage(msg);
        }
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] bytes) {
        // Every IO-control reply from this camera goes to the handler with its type as msg.what
        // and the raw bytes under "data".
        if (this.camera == camera) {
            Bundle data = new Bundle();
            data.putInt("sessionChannel", avChannel);
            data.putByteArray("data", bytes);
            Message msg = new Message();
            msg.what = avIOCtrlMsgType;
            msg.setData(data);
            messageHandler.sendMessage(msg);
        }
    }

    @Override
    public void Unavailable() {

        // The flag makes the detach and the stop task run at most once; later calls return here.
        if (unavailable) {
            return;
        }
        unavailable = true;
        /* Detach Camera to Monitor */
        if (monitor != null) {
            monitor.deattachCamera();
        }

        runOnUiThread(new PlaybackStopRunnable(this));
    }

    @Override
    public void debugSessionInfo(Camera camera, int info) {

    }

    @Override
    public void debugChannelInfo(Camera camera, int avChannel, int info) {
        DebugLog.debug("PlaybackActivity", "==== debugChannelInfo ==== chanel = " + avChannel + " resultCode = " + info);
    }

    @Override
    public void debugIOCtrlData(Camera camera, int avChannel, int type, int result, byte[] data) {

    }

    // ***************************************************************************
    // * END SECTION: Public Override Function/Implements
    // ***************************************************************************

    // ***************************************************************************
    // * START SECTION Private Function
    // ***************************************************************************
    private void returnResult() {
        // Gives the caller the event identity and snapshotPath, then finishes with RESULT_OK.
        // eventTime2 must be set because its bytes are always packed.
        Bundle data = new Bundle();
        data.putInt("event_type", eventType);
        data.putByteArray("event_time2", eventTime2.toByteArray());
        data.putString("event_uuid", eventUuid);
        data.putString("file_path", snapshotPath);
        data.putString("dev_uuid", devUuid);
        data.putString("dev_uid", devUid);
        LogUtils.I("EventListActivity", "mFilePath = " + snapshotPath);
        Intent intent = new Intent();
        intent.putExtras(data);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    // **************************************************************************
    // * END SECTION
    // **************************************************************************

    private void cancelTimeout() {
        // Removes only a pending timeoutRunnable; one that has already run is not undone.
        if (timeoutRunnable != null) {
            messageHandler.removeCallbacks(timeoutRunnable);
        }
    }

    final void startDownload() {
        // Creates DCIM/Camera and a per-uid subfolder, ignoring mkdir failures, then names the
        // file after eventTime2's local time, or after the current millis when eventTime2 is null.
        File dcimDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/");
        File localDir = new File(dcimDir.getAbsolutePath() + File.separator + devUid);
        if (!dcimDir.exists()) {
            try {
                dcimDir.mkdir();
            } catch (SecurityException e) {
            }
        }

        if (!localDir.exists()) {
            try {
                localDir.mkdir();
            } catch (SecurityException e) {
            }
        }
        String fileName = eventTime2 != null ? eventTime2.getLocalTime2() : String.valueOf(System.currentTimeMillis());
        localDirectory = localDir.getAbsolutePath();
        if (camera != null) {
            // Mode 1 writes the frames received on rdtChannel into a temporary "_avi_temp.mp4"
            // file through the KYSDK listener; other modes let TK_downloadData write the final
            // .mp4 directly.
            if (1 == EventListActivity.downloadMode) {
                downloadPath = localDirectory + "/" + fileName + tempSuffix + ".mp4";
                // Drops any streams left by an earlier download before new ones are opened for
                // this path.
                if (null != fileOutput) {
                    fileOutput = null;
                }
                if (null != bufferedOutput) {
                    bufferedOutput = null;
                }
                try {
                    fileOutput = new FileOutputStream(downloadPath);
                } catch (FileNotFoundException e) {
                    // If the file cannot be opened, the same two messages as in onDestroy stop
                    // frame reception and report the download as cancelled, and nothing is
                    // registered.
                    e.printStackTrace();
                    // Stops the download channel and shows the failure, as on leaving the screen.
                    messageHandler.sendEmptyMessage(msgStopRecvFrame);
                    messageHandler.obtainMessage(msgDownloadStop, downloadCancelled).sendToTarget();
                    return;
                }
                bufferedOutput = new BufferedOutputStream(fileOutput);
                camera.TK_registerKYSDKListeners(kysdkListener);
                camera.TK_startRecvFrame(rdtChannel, false);
            } else {
                downloadPath = localDirectory + "/" + fileName + ".mp4";
                camera.TK_downloadData(downloadPath, fileSize);
            }

            LogUtils.I("PlaybackActivity", "下载文件, path = " + downloadPath + ", fileSize = " + fileSize);
        }
    }

    final void refreshPlayState() {
        Log.i("PlaybackActivity", "---[setPlayUI]-mPlaybackChannel = " + playbackChannel + ", state = " + playState);
        // Needs an open channel (>= 0) and a camera; it flips 2 to 1 or 1 to 2 and leaves 3 alone.
        // With a monitor, state 2 detaches and stops listening, and any other state reattaches; so
        // if state is 3, calling this attaches the monitor without changing state.
        if (playbackChannel >= 0 && camera != null) {
            if (playState == 2) {
                playState = 1;
                if (playPauseButton != null)
                    playPauseButton.setBackgroundResource(R.drawable.icon_btn_pause);
            } else if (playState == 1) {
                playState = 2;
                if (playPauseButton != null)
                    playPauseButton.setBackgroundResource(R.drawable.icon_btn_play);
            }

            if (monitor != null) {
                if (playState == 2) {
                    camera.stopListening(playbackChannel);
                    monitor.deattachCamera();
                    Log.i("PlaybackActivity", "---stopListening 2---");
                } else {
                    camera.startListening(playbackChannel, true);
                    monitor.enableDither(camera.mEnableDither);
                    monitor.attachCamera(camera, playbackChannel);
                    Log.i("PlaybackActivity", "---startListening 2---");
                }
            }
        }
    }

    final void startRdtChannel() {
        if (camera != null) {
            Log.i("PlaybackActivity", "开启AVAPI下载通道, rdtChannel = " + rdtChannel);
            // Opens the AV session for rdtChannel with the viewer account and password from the
            // intent.
            camera.start(rdtChannel, viewAccount, viewPassword);
        }
    }

    final void pausePlayback() {
        // Acts only when the playback channel is above 0: it detaches the monitor and sends
        // playRecord command 0. playState is not changed here.
        if (playbackChannel > 0 && camera != null) {
            if (monitor != null) monitor.deattachCamera();
            Log.e("PlaybackActivity", "发送暂停播放命令");
            camera.playRecord(cameraChannel, 0, 0, eventTime2.toByteArray());
        }
    }

    final void stopProgressUpdate() {
        messageHandler.removeCallbacks(progressRunnable);
    }

    final void startProgressUpdate() {
        // Posts immediately; progressRunnable is expected to repost itself until
        // stopProgressUpdate removes it.
        messageHandler.post(progressRunnable);

    }

    final String formatTime(int totalProgress) {
        // Milliseconds to mm:ss with hours dropped: 3725000 ms is 3725 s, minutes (3725/60)%60 =
        // 2, seconds 5, giving "02:05".
        totalProgress /= 1000;
        int minutes = (totalProgress / 60) % 60;
        int seconds = totalProgress % 60;

        return String.format("%02d:%02d", minutes, seconds);
    }

    final String getLocalVideoPath() {
        // Same path test as isDownloaded; returns null when eventTime2 or devUid is missing.
        if (eventTime2 == null || TextUtils.isEmpty(devUid)) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/" + devUid + "/" + eventTime2.getLocalTime2() + ".mp4";
    }

    private void initRdt() {
        if (camera != null) {
            Log.i("PlaybackActivity", "初始化RDT");
            camera.TK_initRDT();
        }
    }

    /**
     * True only if <external>/DCIM/Camera/<uid>/<local time>.mp4 exists; a mode 1 file still
     * carrying tempSuffix does not count.
     */
    private boolean isDownloaded() {
        if (eventTime2 == null || TextUtils.isEmpty(devUid)) {
            return false;
        }
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/" + devUid + "/" + eventTime2.getLocalTime2() + ".mp4";
        LogUtils.I("PlaybackActivity", "[isDownload]-path = " + path);
        return new File(path).exists();
    }

    final void togglePlay() {
        // Local-file playback only: pausing also stops the seek-bar updates. Resuming after
        // completion first seeks to 0, so the video starts over instead of staying at its end.
        if (this.playing) {
            this.videoView.pause();
            this.playPauseButton.setBackgroundResource(R.drawable.icon_btn_play);
            this.playing = false;
            stopProgressUpdate();
        } else {
            // If not playing
            if (this.completed) {
                this.videoView.seekTo(0);
            }

            this.playPauseButton.setBackgroundResource(R.drawable.icon_btn_pause);
            this.playing = true;
            this.completed = false;
            this.videoView.start();
            startProgressUpdate();
        }
    }

    final void togglePlayback() {
        // Disable playPause button, before show streaming
        this.playPauseButton.setEnabled(false);
        // With no playback channel yet, this sends a new playback request, sets state 3 and arms
        // the 5-second timeout.
        if (playbackChannel < 0) {
            if (this.camera != null) {
                if (EventListActivity.wrongFwFlag && eventTime1 != null && eventTime2.getTimeInMillis() < 1614528000000L) {
                    camera.playRecord(cameraChannel, 16, 0, eventTime1.toByteArray());
                } else {
                    camera.playRecord(cameraChannel, 16, 0, eventTime2.toByteArray());
                }
                playState = 3;
                messageHandler.postDelayed(timeoutRunnable, 5000L);
            }
        } else {
            // With a channel open but state neither 1 nor 3, the request is sent again and
            // listening, showing and the monitor are restored on the existing channel.
            if (playState != 1 && playState != 3) {
                if (camera != null) {
                    if (EventListActivity.wrongFwFlag && eventTime1 != null && eventTime2.getTimeInMillis() < 1614528000000L) {
                        camera.playRecord(cameraChannel, 16, 0, eventTime1.toByteArray());
                    } else {
                        camera.playRecord(cameraChannel, 16, 0, eventTime2.toByteArray());
                    }
                    camera.startListening(playbackChannel, soundEnabled);
                    camera.TK_startShow(playbackChannel, true, NewMultiViewActivity.runSoftDecode, false);
                    Log.i("PlaybackActivity", "---startShow 1---");
                    if (monitor != null) {
                        monitor.enableDither(camera.mEnableDither);
                        monitor.attachCamera(camera, playbackChannel);
                        monitor.setMediaCodecListener(this);
                    }
                }
            } else {
                // State 1 or 3 sends playRecord command 0 for eventTime2.
                if (camera != null) {
                    camera.playRecord(cameraChannel, 0, 0, eventTime2.toByteArray());
                }
            }
        }
    }

    // * END SECTION
    // ***************************************************************************
    // * START SECTION Set Up Layout
    // ***************************************************************************
    final void setupLayout(boolean softDecode) {
        /*
         * Set Window
         */

        /* Set Window KeepScreenOn */
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        /* Set Window FullScreen */
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        /* Clear forced non-fullscreen */
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // The action bar shows the custom titlebar. setContentView is called again, so every view
        // below is looked up fresh from that layout.
        ActionBar actBar = this.getActionBar();
        actBar.show();
        actBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actBar.setCustomView(R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.bar_text);
        title.setText(getText(R.string.dialog_Playback));
        setContentView(R.layout.playback_portrait);
        this.eventTypeText = (TextView) findViewById(R.id.txtEventType);
        this.eventTimeText = (TextView) findViewById(R.id.txtEventTime);
        this.resolutionText = (TextView) findViewById(R.id.txtResolution);
        this.frameRateText = (TextView) findViewById(R.id.txtFrameRate);
        this.bitRateText = (TextView) findViewById(R.id.txtBitRate);
        this.seekStartText = (TextView) findViewById(R.id.text_seek_start);
        this.seekEndText = (TextView) findViewById(R.id.text_seek_end);
        this.frameCountText = (TextView) findViewById(R.id.txtFrameCount);
        this.incompleteFrameCountText = (TextView) findViewById(R.id.txtIncompleteFrameCount);
        this.playPauseButton = (ImageButton) findViewById(R.id.btn_playpause);
        this.loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);
        this.seekProgressLayout = (LinearLayout) findViewById(R.id.layout_seek_progress);
        this.titleInfoLayout = (LinearLayout) findViewById(R.id.layout_title_info);
        this.noShowLayout = (RelativeLayout) findViewById(R.id.layout_no_show);
        this.bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        this.downloadIcon = (ImageView) findViewById(R.id.iv_download);
        this.localVideoLayout = (RelativeLayout) findViewById(R.id.layout_local_video);
        this.videoView = (MyVideoView) findViewById(R.id.video_view);
        this.fullScreenLocalButton = (ImageButton) findViewById(R.id.btn_fullscreen_local);
        // Listeners for the seek bar, play/pause, download and the three full-screen buttons are
        // all attached here, so this must run before any of them can act.
        this.seekProgress = (VideoSeekBar) findViewById(R.id.seek_progress);
        this.seekProgress.setOnSeekBarChangeListener(this.seekBarListener);
        this.fullScreenButton = (ImageButton) findViewById(R.id.btn_FullScreen);
        this.fullScreenHardButton = (ImageButton) findViewById(R.id.btn_FullScreen_Hard);
        this.softMonitorLayout = (RelativeLayout) findViewById(R.id.layoutSoftMonitor);
        this.hardMonitorLayout = (RelativeLayout) findViewById(R.id.layoutHardMonitor);
        this.progressBar = (RoundProgressBar) findViewById(R.id.pb_progress);
        this.downloadStatusText = (TextView) findViewById(R.id.tv_download_status);
        this.playBgLayout = (LinearLayout) findViewById(R.id.layout_play_bg);
        this.progressBar.setMax(100);
        this.progressBar.setVisibility(View.INVISIBLE);
        this.playPauseButton.setOnClickListener(this.playPauseClickListener);
        this.downloadIcon.setOnClickListener(this.downloadClickListener);
        this.fullScreenButton.setOnClickListener(this.fullScreenClickListener);
        this.fullScreenHardButton.setOnClickListener(this.fullScreenClickListener);
        this.fullScreenLocalButton.setOnClickListener(this.fullScreenClickListener);
        this.playPauseButton.setBackgroundResource(R.drawable.icon_btn_pause);

        this.eventTypeText.setText(InitCamActivity.getEventTypeText(this, eventType, false));
        // Expects the local time split by "-" into at least five fields, the fourth being a
        // 24-hour hour. For fields A, B, C, 14, 05 the English text is "A/B/C 14:05 PM" (the hour
        // is not converted to 12-hour form), and Chinese puts the period word before the time.
        String eventTimeStr = eventTime2.getLocalTime2();
        String[] eventTimeArr = eventTimeStr.split("-");
        int hour = Integer.valueOf(eventTimeArr[3]);
        String displayTime;
        if (AppUtils.getSystemLanguage().contains("zh")) {
            String amPM = "上午";
            if (hour >= 12) amPM = "下午";
            displayTime = eventTimeArr[0] + "/" + eventTimeArr[1] + "/" + eventTimeArr[2] + " " + amPM + " " + eventTimeArr[3] + ":" + eventTimeArr[4];
        } else {
            String amPM = "AM";
            if (hour >= 12) amPM = "PM";
            displayTime = eventTimeArr[0] + "/" + eventTimeArr[1] + "/" + eventTimeArr[2] + " " + eventTimeArr[3] + ":" + eventTimeArr[4] + " " + amPM;
        }
        this.eventTimeText.setText(displayTime);
        Log.i("PlaybackActivity", "事件时间：" + eventTimeStr + ", hour = " + hour + ", lang = " + AppUtils.getSystemLanguage());

        // Streaming: attach the monitor and show the pause icon while a request is pending (3) or
        // playing (1), else the play icon.
        if (!downloaded) {
            Log.i("PlaybackActivity", softDecode ? "软解" : "硬解");
            attachMonitor(softDecode);

            if (playState == 3 || playState == 1) {
                playPauseButton.setBackgroundResource(R.drawable.icon_btn_pause);
            } else {
                playPauseButton.setBackgroundResource(R.drawable.icon_btn_play);
            }

            downloadStatusText.setText(getString(R.string.txt_event_download_the_video));
        } else {
            // Downloaded: hide both monitors, show the VideoView and seek bar, and lock the
            // download icon. The error, prepared and completion listeners are set only when a
            // local path could be built.
            softMonitorLayout.setVisibility(View.GONE);
            hardMonitorLayout.setVisibility(View.GONE);
            localVideoLayout.setVisibility(View.VISIBLE);
            seekProgressLayout.setVisibility(View.VISIBLE);
            downloadIcon.setEnabled(false);
            downloadStatusText.setText(getString(R.string.txt_event_has_download));

            String localPath = getLocalVideoPath();
            if (!TextUtils.isEmpty(localPath)) {
                videoView.setVideoPath(localPath);
                videoView.setOnErrorListener(new PlaybackErrorListener(this));
                videoView.setOnPreparedListener(new PlaybackPreparedListener(this));
                videoView.setOnCompletionListener(new PlaybackCompletionListener(this));
            }
        }
    }

    final void attachMonitor(boolean softDecode) {
        // Soft decoding uses R.id.softMonitor and hard decoding R.id.hardMonitor; only the chosen
        // layout is shown. The monitor is attached to playbackChannel as it stands, which is still
        // -1 during onCreate.
        if (softDecode) {
            softMonitorLayout.setVisibility(View.VISIBLE);
            hardMonitorLayout.setVisibility(View.GONE);
            monitor = (IMonitor) findViewById(R.id.softMonitor);

        } else {
            softMonitorLayout.setVisibility(View.GONE);
            hardMonitorLayout.setVisibility(View.VISIBLE);
            monitor = (IMonitor) findViewById(R.id.hardMonitor);
        }
        if (camera != null) {
            monitor.enableDither(camera.mEnableDither);
            monitor.attachCamera(camera, playbackChannel);
        }
        monitor.setMediaCodecListener(this);
    }

    /**
     * Returns true when the permission is already granted; otherwise it starts the system request
     * and returns false, and the answer arrives in onRequestPermissionsResult. The context must be
     * an Activity because of the cast.
     */
    public static boolean checkOrRequestPermission(Context context, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
        return false;
    }

    final String formatDuration(int duration) {
        timeBuilder.setLength(0);
        // Seconds to HH:MM:SS: 3725 gives 3725/3600 = 1, 3725%3600/60 = 2 and 5, so "01:02:05".
        // Clearing the builder first keeps the previous result from being appended to.
        timeArgs[0] = duration / 3600;
        timeArgs[1] = duration % 3600 / 60;
        timeArgs[2] = duration % 3600 % 60 % 60;
        return timeFormatter.format("%1$02d:%2$02d:%3$02d", timeArgs).toString().trim();
    }

    final void setDownloadUi(boolean isDownloading) {
        this.downloading = isDownloading;
        Log.i("PlaybackActivity", "[setDownloadUI]-isDownloading = " + isDownloading);
        // During a download the play/pause, seek, download and streaming full-screen controls are
        // disabled. Afterwards they are enabled again, except the download icon, which stays
        // disabled if the final MP4 now exists.
        if (isDownloading) {
            if (playPauseButton != null) {
                Log.e("PlaybackActivity", "To set download UI");
                playPauseButton.setBackgroundResource(R.drawable.icon_btn_play);
                playPauseButton.setEnabled(false);
            }
            if (seekProgress != null) seekProgress.setEnabled(false);
            if (downloadIcon != null) downloadIcon.setEnabled(false);
            if (fullScreenButton != null) fullScreenButton.setEnabled(false);
            if (fullScreenHardButton != null) fullScreenHardButton.setEnabled(false);
            if (downloadStatusText != null)
                downloadStatusText.setText(getString(R.string.txt_event_download_the_video));
        } else {
            if (playPauseButton != null) {
                playPauseButton.setBackgroundResource(R.drawable.icon_btn_play);
                playPauseButton.setEnabled(true);
            }
            if (seekProgress != null) seekProgress.setEnabled(true);
            if (downloadIcon != null && !isDownloaded()) {
                downloadIcon.setEnabled(true);
            } else if (downloadIcon != null) {
                downloadIcon.setEnabled(false);
            }
            if (fullScreenButton != null) fullScreenButton.setEnabled(true);
            if (fullScreenHardButton != null) fullScreenHardButton.setEnabled(true);
        }
    }

    final void createRdt() {

        if (camera != null) {
            Log.i("PlaybackActivity", "创建RDT");
            // Creates the RDT connection on rdtChannel; initRdt has to have run first for download
            // mode 0.
            camera.TK_createRDT(rdtChannel);
        }
    }

    final void scanMediaFile(Context context, String path) {
        Log.i("PlaybackActivity", "更新到相册：path = " + path);
        // Broadcasts a media-scan request so the saved file is indexed and shows up in gallery
        // apps.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    /**
     * Runs Mp4ConvertTask on a new plain thread, so its work stays off the UI thread and it has to
     * report back through a handler.
     */
    final void startBackgroundTask() {
        (new Thread(new Mp4ConvertTask(this))).start();
    }
}
