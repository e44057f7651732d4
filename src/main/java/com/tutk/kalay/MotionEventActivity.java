/*
 * Shows one motion-event snapshot from a camera and lets the user share it, add it to the gallery
 * or delete it. initViews reads the event from the intent extras, finds the DeviceCamera with the
 * same uid in InitCamActivity.cameras and registers the listeners. It then loads the JPEG already
 * stored under DCIM/Camera/<uid>/ or, with storage permission, sends a download request. Camera
 * callbacks are turned into Messages on handler, whose MotionEventMessageCallback drives the
 * download: in mode 0 through RDT, in mode 1 by writing received data to bufferedOutput. The path
 * built from eventTime2's local time links isDownloaded, loadImage, sharing and deletion, and
 * onDestroy undoes the registrations.
 */
package com.tutk.kalay;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.kalay.camera.CommandBuilder;
import com.tutk.kalay.camera.DeviceCamera;
import com.tutk.kalay.customview.RoundProgressBar;
import com.tutk.kalay.util.FileProviderUtils;
import com.tutk.shamolang.video.R;
import com.tutk.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MotionEventActivity extends Activity implements View.OnClickListener, IRegisterIOTCListener {
    static final String TAG = MotionEventActivity.class.getSimpleName();

    /**
     * Matched case-insensitively against camera uids, and used as the name of the per-device
     * folder.
     */
    private String deviceUid;
    /**
     * Sent back in the delete broadcast so that receivers can find the removed event.
     */
    private String eventTime;
    /**
     * Passed both as the IO-control channel and into every command payload.
     */
    private int eventChannel;
    /**
     * Source of the local file name and of the time sent in delete and download commands.
     */
    private AVIOCTRLDEFs.STimeDay eventTime2;
    /**
     * Used as the download time only when wrongFwFlag is set and eventTime2 falls before the
     * cutoff.
     */
    private AVIOCTRLDEFs.STimeDay eventStartTime;

    /**
     * Set by startDownload; it matches getLocalFilePath unless eventTime2 is null.
     */
    private String filePath;
    private String saveDirPath;
    private ImageView motionImage;
    private TextView shareButton;
    private TextView deleteButton;
    private TextView downloadButton;
    private TextView eventTypeView;
    private TextView eventTimeView;
    /**
     * Range 0–100, hidden until a download reports progress.
     */
    RoundProgressBar progressBar;

    /**
     * Stays null when no camera uid matches; every camera call in the class is guarded by a null
     * check.
     */
    DeviceCamera camera;
    /**
     * Both streams are used only when downloadMode is 1; onDestroy closes bufferedOutput.
     */
    FileOutputStream fileOutput;
    BufferedOutputStream bufferedOutput;

    /**
     * Channel for TK_start, TK_connectRDT and TK_startRecvFrame; receiveChannelInfo passes on
     * results for this channel only.
     */
    int rdtChannel = 0;
    /**
     * Size passed to TK_downloadData in download modes other than 1.
     */
    int fileSize = 0;

    boolean downloading = false;

    /**
     * Local what codes for handler; they share the what space with IO-control types from
     * receiveIOCtrlData and result codes from receiveChannelInfo, since all go to the same
     * handler.
     */
    private final int msgDownloadDone = 0x0B;
    private final int msgDownloadFailed = 0x0C;
    private final int msgMediaScan = 0x0D;
    private final int msgProgress = 0x0E;
    private final int msgStopDownload = 0x0F;
    /**
     * Built without a Looper, so it runs on the thread that creates the activity, and camera
     * callbacks reach the UI through it.
     */
    Handler handler = new Handler(new MotionEventMessageCallback(this));

    // 删除命令延时
    private Runnable deleteTimeoutTask = new DeleteTimeoutTask(this);
    // 下载命令延时
    private Runnable downloadTimeoutTask = new DownloadTimeoutTask(this);

    /**
     * Registered in initViews and removed in onDestroy.
     */
    InterfaceCtrl.SimpleIRegisterRDTListener rdtListener = new MotionEventRdtListener(this);
    /**
     * Registered only when a mode-1 download starts.
     */
    private InterfaceCtrl.SimpleKYSDKListener kysdkListener = new MotionEventKYSDKListener(this);

    /**
     * 20 000 ms before a delete or download request counts as unanswered.
     */
    private final int commandTimeoutMs = 20 * 1000;

    @Override
    public void onClick(View view) {
        // Each button needs the JPEG to exist locally, so it does nothing until the download has
        // finished.
        switch (view.getId()) {
            case R.id.tv_share:
                Log.i(TAG, "---分享---");
                if (isDownloaded()) {
                    shareImage();
                }
                break;

            case R.id.tv_download:
                Log.i(TAG, "---下载---");
                if (isDownloaded()) {
                    // Same path as getLocalFilePath; the file is already in place, so saving only
                    // asks the media scanner to index it.
                    String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/"
                            + deviceUid + "/" + eventTime2.getLocalTime2() + ".jpg";
                    boolean checkPermission = AppUtils.checkStoragePermission(this);
                    Log.i(TAG, "是否有权限：" + checkPermission);
                    if (checkPermission) {
                        // With showTips set, msgMediaScan is also posted so that the handler can
                        // confirm the save.
                        notifyGallery(this, true, filePath);
                    }
                }
                break;

            case R.id.tv_delete:
                Log.i(TAG, "---删除---");
                if (isDownloaded()) {
                    // Only the remote delete request is sent here; the local file is removed by
                    // deleteLocalFile.
                    sendDeleteCommand();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar act_bar = getActionBar();
        act_bar.show();
        act_bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        act_bar.setCustomView ( R.layout.titlebar );

        TextView bar_text = (TextView)findViewById(R.id.bar_text);
        bar_text.setText("");

        // The content view must be set before initViews, which looks up its views.
        setContentView(R.layout.activity_motion_event);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in initViews and startDownload; the KYSDK listener is
        // unregistered even if no mode-1 download ran.
        if (camera != null) {
            camera.TK_exitRDT();
            camera.unregisterIOTCListener(this);
            camera.TK_unRegisterRDTListener(rdtListener);
            camera.TK_unregisterKYSDKListeners(kysdkListener);
            Log.i(TAG, "---反注册Camera---");
        }
        // A mode-1 download still running when the screen goes leaves its file open otherwise.
        if (bufferedOutput != null) {
            try {
                bufferedOutput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as when the request is cancelled, is ignored.
        if (grantResults.length > 0) {
            switch (requestCode) {
                // 100 is the requestCode initViews passes to checkPermission; a grant resumes the
                // same load-or-download branch.
                case 100:
                    if (PackageManager.PERMISSION_GRANTED == grantResults[0]) {
                        if (!isDownloaded()) {
                            if (EventListActivity.downloadMode == 0) {
                                initRdt();
                            }
                            sendDownloadCommand();
                        } else {
                            loadImage();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void retStartChannel(Camera camera, int avChannel, int result) {

    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int type, byte[] data) {
        // Replies from other cameras are dropped; the reply type becomes msg.what, and the bytes
        // are stored under "data".
        if (this.camera == camera) {
            Bundle bundle = new Bundle();
            bundle.putInt("sessionChannel", avChannel);
            bundle.putByteArray("data", data);
            Message msg = new Message();
            msg.what = type;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void debugSessionInfo(Camera camera, int info) {

    }

    @Override
    public void debugChannelInfo(Camera camera, int avChannel, int info) {

    }

    @Override
    public void debugIOCtrlData(Camera camera, int avChannel, int type, int result, byte[] data) {

    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
        LogUtils.I(TAG, "---receiveSessionInfo---, resultCode = " + resultCode);
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        LogUtils.I(TAG, "==== receiveChannelInfo ==== channel = " + avChannel + ", rdtChannel = " + rdtChannel + ", resultCode = " + resultCode);
        // Only status for this camera's rdtChannel is passed on, with the result code as msg.what
        // so that the callback can switch on it.
        if ((this.camera == camera) && (avChannel == rdtChannel)) {
            Bundle bundle = new Bundle();
            bundle.putInt("sessionChannel", avChannel);

            Message msg = handler.obtainMessage();
            msg.what = resultCode;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNumber, int totalFrameCount, int incompleteFrameCount) {

    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, int width, int height, boolean isIFrame) {

    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] data, int timestamp, int size, byte[] frameInfo, boolean isKeyFrame, int nextFrame) {

    }

    @Override
    public void retStartListen(Camera camera, int avChannel, Boolean result) {

    }

    /**
     * Returns null when eventTime2 is missing or the uid is empty; otherwise <external
     * storage>/DCIM/Camera/<uid>/<getLocalTime2()>.jpg.
     */
    private String getLocalFilePath() {
        if (eventTime2 != null && !TextUtils.isEmpty(deviceUid)) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/" + deviceUid + "/"
                    + eventTime2.getLocalTime2() + ".jpg";
        }
        return null;
    }

    private void initRdt() {
        if (camera != null) {
            Log.i(TAG, "初始化RDT");
            // Needed before an RDT download, so it runs only when downloadMode is 0.
            camera.TK_initRDT();
        }
    }

    /** 初始化视图 */
    private void initViews() {
        motionImage = findViewById(R.id.image_motion);
        shareButton = findViewById(R.id.tv_share);
        deleteButton = findViewById(R.id.tv_delete);
        downloadButton = findViewById(R.id.tv_download);
        eventTypeView = findViewById(R.id.tv_event_type);
        eventTimeView = findViewById(R.id.tv_event_time);
        progressBar = findViewById(R.id.pb_progress);

        progressBar.setMax(100);
        progressBar.setVisibility(View.INVISIBLE);

        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        // Without extras the uid and times are empty or null and the channel is 0, so no camera
        // matches and no command is sent.
        deviceUid = bundle != null ? bundle.getString("dev_uid") : "";
        eventTime = bundle != null ? bundle.getString("event_time") : "";
        eventChannel = bundle != null ? bundle.getInt("event_channel") : 0;
        eventStartTime = bundle != null ? new AVIOCTRLDEFs.STimeDay(bundle.getByteArray("event_time1")) : null;
        eventTime2 = bundle != null ? new AVIOCTRLDEFs.STimeDay(bundle.getByteArray("event_time2")) : null;
        Log.i(TAG, "收到数据：uid = " + deviceUid + ", time = " + eventTime + ", channel = " + eventChannel + ", mEvtTime2 = " + eventTime2);

        // The first case-insensitive uid match wins; listeners are registered on that camera only.
        for (DeviceCamera cam : InitCamActivity.cameras) {
            if (deviceUid.equalsIgnoreCase(cam.getUid())) {
                camera = cam;
                camera.registerIOTCListener(this);
                camera.TK_registerRDTListener(rdtListener);
                Log.i(TAG, "---注册Camera---");
                break;
            }
        }

        // 设置事件类型
        eventTypeView.setText(InitCamActivity.getEventTypeText(this, 1, false));

        // 设置时间
        if (eventTime2 != null) {
            String time = eventTime2.getLocalTime2();
            // The local time splits on "-" into year, month, day, hour and minute at indexes 0–4;
            // for example, parts 2020, 05, 01, 13, 45 give "2020/05/01 13:45 PM" in English and
            // "2020/05/01 下午 13:45" in Chinese, with the hour kept in 24-hour form.
            String[] data = time.split("-");
            int hour = Integer.valueOf(data[3]);
            String s_time;
            if (AppUtils.getSystemLanguage().contains("zh")) {
                String str_time = hour < 12 ? "上午" : "下午";
                s_time = data[0] + "/" + data[1] + "/" + data[2] + " " + str_time + " " + data[3] + ":" + data[4];
            } else {
                String str_time = hour < 12 ? "AM" : "PM";
                s_time = data[0] + "/" + data[1] + "/" + data[2] + " " + data[3] + ":" + data[4] + " " + str_time;
            }
            eventTimeView.setText(s_time);
            Log.i(TAG, "事件时间：" + time + ", hour = " + hour + ", lang = " + AppUtils.getSystemLanguage());
        }

        // When the permission is missing this asks for it and returns false;
        // onRequestPermissionsResult then continues with the same branch.
        if (checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 100)) {
            if (!isDownloaded()) {
                if (EventListActivity.downloadMode == 0) { // 下载方式为0时才需要初始化RDT
                    initRdt();
                }
                sendDownloadCommand();
            } else {
                // 图片存在直接加载图片
                loadImage();
            }
        } else {
            Log.e(TAG, "没有读写权限");
        }
    }

    /** 检测当前事件的图片是否已经下载 */
    private boolean isDownloaded() {
        // The file's existence is the only test; its size and content are not checked.
        if (eventTime2 != null && !TextUtils.isEmpty(deviceUid)) {
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/"
                    + deviceUid + "/" + eventTime2.getLocalTime2() + ".jpg";
            Log.i(TAG, "[isDownload]-path = " + filePath);
            File file = new File(filePath);
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }

    /** 取消删除事件延时 */
    final void cancelDeleteTimeout() {
        // Removing the pending task first leaves at most one delete timeout queued.
        if (deleteTimeoutTask != null) {
            handler.removeCallbacks(deleteTimeoutTask);
        }
    }

    /** 开始下载文件 */
    final void startDownload() {
        // Set before any check, so it is true even when camera is null and nothing is requested.
        downloading = true;
        File rootDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/");
        File subdir = new File(rootDir.getAbsolutePath() + File.separator + deviceUid);

        // mkdir is not recursive, so the root folder is created before the per-device folder; a
        // failed mkdir returns false rather than throwing.
        if (!rootDir.exists()) {
            try {
                rootDir.mkdir();
            } catch (SecurityException e) {
            }
        }

        if (!subdir.exists()) {
            try {
                subdir.mkdir();
            } catch (SecurityException e) {
                Log.e(TAG, "创建文件失败：error = " + e.toString());
            }
        }
        // When eventTime2 is null the name falls back to the current millis, and getLocalFilePath,
        // which returns null in that case, will not find the file.
        String fileName = eventTime2 != null ? eventTime2.getLocalTime2() : String.valueOf(System.currentTimeMillis());
        saveDirPath = subdir.getAbsolutePath();
        filePath = subdir.getAbsolutePath() + "/" + fileName + ".jpg";

        if (camera != null) {
            Log.i(TAG, "下载文件, path = " + filePath + ", fileSize = " + fileSize);

            // Mode 1 streams received data through kysdkListener into bufferedOutput; other modes
            // let TK_downloadData write the file.
            if (EventListActivity.downloadMode == 1) {
                if (fileOutput != null) {
                    fileOutput = null;
                }
                if (bufferedOutput != null) {
                    bufferedOutput = null;
                }

                try {
                    fileOutput = new FileOutputStream(filePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Stops the download channel and shows the failure, as the download timeout does.
                    handler.sendEmptyMessage(msgStopDownload);
                    handler.sendEmptyMessage(msgDownloadFailed);
                    return;
                }

                // Buffers the writes that the KYSDK listener makes to the file.
                bufferedOutput = new BufferedOutputStream(fileOutput);
                camera.TK_registerKYSDKListeners(kysdkListener);
                // Cancelling before posting leaves one 10 s timeout, restarted each time a
                // download begins.
                cancelDownloadTimeout();
                handler.postDelayed(downloadTimeoutTask, 10000);
                // Starts receiving on rdtChannel only after the output stream and listener are in
                // place, so no data arrives without a destination.
                camera.TK_startRecvFrame(rdtChannel, false);
            } else {
                // Mode 0 passes the target path and the expected fileSize to the camera SDK.
                camera.TK_downloadData(filePath, fileSize);
            }
        }
    }

    /** 取消下载延时 */
    final void cancelDownloadTimeout() {
        if (downloadTimeoutTask != null) {
            handler.removeCallbacks(downloadTimeoutTask);
        }
    }

    /** 发送删除指令 */
    private void sendDeleteCommand() {
        // Needs both a camera and an event time; otherwise nothing is sent and no timeout is
        // armed.
        if (camera != null && eventTime2 != null) {
            cancelDeleteTimeout();
            // The 20 s timeout is restarted before the command goes out, so a quick reply can
            // still cancel it.
            handler.postDelayed(deleteTimeoutTask, commandTimeoutMs);
            Log.i(TAG, "发送删除命令");
            // The payload is the event channel, the fixed value 1 and the serialized eventTime2,
            // sent as IO-control type 1892.
            byte[] cmd = CommandBuilder.build(eventChannel, 1, eventTime2.toByteArray());
            camera.sendIOCtrl(eventChannel, 1892, cmd);
        } else {
            Log.e(TAG, "数据错误！！");
        }
    }

    /** 发送下载指令 */
    private void sendDownloadCommand() {
        // Events earlier than this cutoff are requested by their start time when wrongFwFlag is
        // set. Later ones use eventTime2.
        long timestamp2021 = 1614528000000L;
        // Both branches send type 1890 with the same timeout; they differ only in which time goes
        // into the payload.
        if (EventListActivity.wrongFwFlag && eventTime2.getTimeInMillis() < timestamp2021) {
            if (camera != null && eventStartTime != null) {
                cancelDeleteTimeout();
                // The download request reuses deleteTimeoutTask as its 20 s timeout.
                handler.postDelayed(deleteTimeoutTask, commandTimeoutMs);
                Log.i(TAG, "发送下载命令-1, time = " + eventStartTime.getTimeInMillis());
                byte[] cmd = CommandBuilder.build(eventChannel, 1, eventStartTime.toByteArray());
                camera.sendIOCtrl(eventChannel, 1890, cmd);
            }
        } else {
            if (camera != null && eventTime2 != null) {
                cancelDeleteTimeout();
                handler.postDelayed(deleteTimeoutTask, commandTimeoutMs);
                Log.i(TAG, "发送下载命令-2, time = " + eventTime2.getTimeInMillis());
                byte[] cmd = CommandBuilder.build(eventChannel, 1, eventTime2.toByteArray());
                camera.sendIOCtrl(eventChannel, 1890, cmd);
            }
        }
    }

    /** 分享 */
    private void shareImage() {
        // Sharing stops here unless the local JPEG exists.
        String path = getLocalFilePath();
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return;
        }
        File f = new File(getLocalFilePath());
        if (!f.exists()) {
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(f);
                Bitmap bitmap = null;
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "share photo");
        intent.putExtra(Intent.EXTRA_TEXT, "share");
        intent.putExtra(Intent.EXTRA_TITLE, "Share");
        // NEW_TASK lets the chooser start as a separate task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri fileUri = FileProviderUtils.getFileUri(this, f, 0);
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        }
        // The chooser is titled with the app name.
        startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
    }

    /** 加载并显示图片 */
    final void loadImage() {
        String filePath = getLocalFilePath();
        // decodeFile returns null for a file it cannot decode, which clears the image view.
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            motionImage.setImageBitmap(bitmap);
        }
    }

    /** 开启AVAPI下载通道 */
    final void startAvapiChannel() {
        // Both channel starters do nothing when camera is null and always use rdtChannel.
        if (camera != null) {
            Log.i(TAG, "开启AVAPI下载通道");
            camera.TK_start(rdtChannel);
        }
    }

    /** 连接RDT */
    final void connectRdt() {
        if (camera != null) {
            Log.i(TAG, "创建RDT");
            camera.TK_connectRDT(rdtChannel);
        }
    }

    /**
     * @param permission 权限
     * @param requestCode 请求码
     * @return 是否有权限
     */
    public static boolean checkPermission(Context ctx, String permission, int requestCode) {
        // When the permission is missing, ctx must be an Activity for the request; the answer
        // comes later through onRequestPermissionsResult with requestCode.
        int value = ContextCompat.checkSelfPermission(ctx, permission);
        if (value == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions((Activity) ctx,
                    new String[]{permission}, requestCode);
            return false;
        }
    }

    /** 删除文件 */
    final void deleteLocalFile(boolean tips) {
        // A null path skips everything, with no toast.
        String path = getLocalFilePath();
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                Log.i(TAG, "file exists");
                // 如果文件存在，则删除
                file.delete();
                if (tips) {
                    Toast.makeText(MotionEventActivity.this, getString(R.string.txt_event_remove_success), Toast.LENGTH_SHORT).show();
                }
                // 刷新相册
                if (!TextUtils.isEmpty(getLocalFilePath())) {
                    // The scan of the removed path lets the gallery drop the deleted image.
                    notifyGallery(this, false, path);
                }

                // 发送广播，通知事件列表上的图片刷新
                Intent intent = new Intent();
                // Receivers match the removed event by the eventTime string from the intent.
                intent.setAction("delete_photo_action");
                intent.putExtra("delete_time", eventTime);
                sendBroadcast(intent);
                // The screen closes only after a local file was found and removed.
                finish();
            } else {
                // 文件不存在
                if (tips) {
                    // A missing file shows the failure toast only when tips is set.
                    Toast.makeText(MotionEventActivity.this, getString(R.string.txt_event_remove_failed), Toast.LENGTH_SHORT).show();
                }
                Log.i(TAG, "file not exists");
            }
        }
    }

    /**
     * 刷新相册
     * @param context 上下文
     * @param showTips 保存成功后是否需要弹窗提示
     */
    private void notifyGallery(final Context context, final boolean showTips, final String filePath) {
        Log.i(TAG, "更新到相册：" + filePath);
        Intent intent_notify = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri_notify = Uri.fromFile(new File(filePath));
        intent_notify.setData(uri_notify);
        context.sendBroadcast(intent_notify);
        if (showTips) {
            // The confirmation goes through handler so the message callback shows it.
            handler.sendEmptyMessage(msgMediaScan);
        }
    }
}
