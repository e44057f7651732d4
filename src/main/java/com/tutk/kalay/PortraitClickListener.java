/*
 * Dispatches each tap on the live view's controls through one switch on the view id, reading and
 * writing the activity's shared state directly. Actions that need storage go through mediaDir,
 * which returns a created folder path, or shows a timed tip and returns null. Recording also locks
 * other toolbar buttons and starts the record timer. The event list and settings screens get the
 * device extras from deviceIntent and are started with request codes 3 and 2.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.view.View;

import com.tutk.kalay.bean.VideoApplication;
import com.tutk.kalay.util.FileNameUtils;
import com.tutk.shamolang.video.R;

import java.io.File;

/**
 * The live view's toolbar, title bar and overlay buttons. Icons follow frameMode, so the landscape
 * toolbar uses the same actions.
 */
class PortraitClickListener implements View.OnClickListener {
    final LiveViewActivity activity;

    PortraitClickListener(LiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Computed once per tap. Only the sound and recording icons use it to pick the portrait or
        // landscape drawable.
        boolean portrait = activity.frameMode == LiveViewActivity.FrameMode.PORTRAIT;
        switch (v.getId()) {
            case R.id.rl_online:
                clickOverlay();
                break;
            case R.id.btn_sound:
                // Either flag being set counts as audio on, so one tap stops both directions and
                // clears both flags together.
                if (activity.audioListening || activity.audioSpeaking) {
                    activity.myCamera.stopSpeaking(activity.cameraChannel);
                    activity.myCamera.stopListening(activity.cameraChannel);
                    activity.audioListening = false;
                    activity.audioSpeaking = false;
                    activity.soundButton.setBackgroundResource(portrait ? R.drawable.btn_tb_sound_switch : R.drawable.btn_land_sound_switch);
                } else {
                    // One button carries both ways: the results come back as messages 96 and 97.
                    activity.startListeningDelayed(activity.myCamera, activity.cameraChannel, true);
                    activity.myCamera.startSpeaking(activity.cameraChannel);
                }
                break;
            case R.id.button_light:
                // 0 turns the lamp on and 1 off; reply 1873 redraws the icon or reverts lightOn.
                activity.lightOn = !activity.lightOn;
                activity.myCamera.setSwitch(activity.lightOn ? 0 : 1);
                break;
            case R.id.button_upside:
                // The flip applies to whichever monitor the decode mode uses. Negating scaleY
                // toggles, so a second tap restores the picture (1 becomes -1, then 1 again).
                View monitor = (View) (NewMultiViewActivity.runSoftDecode ? activity.softMonitor : activity.hardMonitor);
                monitor.setScaleY(-monitor.getScaleY());
                break;
            case R.id.button_recording:
                if (activity.isRecording) {
                    activity.stopRecording();
                } else {
                    startRecording(portrait);
                }
                break;
            case R.id.button_snapshot:
                String snapshotDir = mediaDir();
                if (snapshotDir != null) {
                    // The path is stored on the activity before the call. The activity is
                    // registered as camera listener so the snapshot result reaches it.
                    activity.snapshotFile = snapshotDir + File.separator + LiveViewActivity.generateSnapshotName();
                    activity.myCamera.SetCameraListener(activity);
                    activity.myCamera.setSnapshotByCurrentBitmap(activity, activity.cameraChannel, activity.snapshotFile);
                }
                break;
            case R.id.button_QVGA:
                // With the quality panel already open, a tap goes to updateQvgaLayout instead of
                // reopening the panel and restarting the 5 s timer.
                if (activity.qvgaMode) {
                    activity.updateQvgaLayout();
                } else {
                    activity.qvgaMode = true;
                    activity.showQualityLayout();
                    // The panel closes by itself after 5 s.
                    activity.removeDelayRunQvga();
                    activity.eventHandler.postDelayed(activity.qvgaRunnable, 5000);
                }
                break;
            case R.id.btnMAX:
                // The three buttons send quality levels 1, 3 and 5 through changeQuality.
                changeQuality(1);
                break;
            case R.id.btnMID:
                changeQuality(3);
                break;
            case R.id.btnMIN:
                changeQuality(5);
                break;
            case R.id.btn_FullScreen:
            case R.id.btn_FullScreen_Hard:
                // As on the way back (LandscapeRunnable2), a running stream keeps its overlay hidden.
                if (activity.videoStarted) {
                    NewMultiViewActivity.liveViewOpened = true;
                }
                // Sensor landscape lets either landscape side be used.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case R.id.btn_eventlist:
                Intent events = deviceIntent(EventListActivity.class);
                events.putExtra("dev_nickname", activity.deviceInfo.nickname);
                events.putExtra("view_acc", activity.deviceInfo.viewAcc);
                events.putExtra("camera_channel", activity.cameraChannel);
                activity.startActivityForResult(events, 3);
                break;
            case R.id.bar_right_imgBtn:
                Intent settings = deviceIntent(EditDeviceActivity.class);
                // Settings also receive the current connection status text.
                settings.putExtra("conn_status", activity.connStatus);
                activity.startActivityForResult(settings, 2);
                break;
        }
    }

    /**
     * The overlay icon tells the action: play starts the stream, the wrong-password icon asks for
     * the password, refresh connects again. While connecting a tap does nothing.
     */
    private void clickOverlay() {
        // connStatus is compared with the localized status strings, so the branch taken depends on
        // the exact text the activity stores.
        if (activity.getText(R.string.connstus_connected).toString().equals(activity.connStatus)) {
            NewMultiViewActivity.liveViewOpened = true;
            activity.onlineLayout.setVisibility(View.GONE);
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.startLiveView();
            // Any pending 30-minute runnable is removed before a new one is posted, so repeated
            // starts keep a single timer (1800000 ms = 30 min).
            activity.removeDelayRun30Min();
            activity.eventHandler.postDelayed(activity.thirtyMinRunnable, 1800000);
            activity.eventHandler.post(new LiveViewStartTask(activity));
        } else if (activity.getText(R.string.connstus_wrong_password).toString().equals(activity.connStatus)) {
            VideoApplication.getInstance().showPasswordDialog(new LiveViewPasswordCallback(activity));
        } else if (!activity.getText(R.string.connstus_connecting).toString().equals(activity.connStatus)) {
            activity.myCamera.disconnect();
            activity.myCamera.connect(activity.devUid);
        }
    }

    /**
     * Returns at once when mediaDir gives null, since its tip is already shown. Otherwise it
     * writes to a generated file name, swaps in the stop icon and disables the snapshot, quality,
     * light and flip buttons during recording. It then resets the elapsed text to 00:00 before a
     * new RecordTimer starts.
     */
    private void startRecording(boolean portrait) {
        String recordDir = mediaDir();
        if (recordDir == null) {
            return;
        }
        activity.myCamera.startRecording(activity.cameraChannel, recordDir + File.separator + LiveViewActivity.generateVideoName());
        activity.isRecording = true;
        activity.recordButton.setBackgroundResource(portrait ? R.drawable.btn_record_stop : R.drawable.btn_l_record_stop);
        activity.snapshotButton.setEnabled(false);
        activity.qvgaButton.setEnabled(false);
        activity.lightButton.setEnabled(false);
        activity.upsideButton.setEnabled(false);
        activity.recordingText.setText("00:00");
        activity.recordingLayout.setVisibility(View.VISIBLE);
        // RecordTimer is an inner class, hence activity.new. A fresh instance is made for each
        // recording.
        activity.recordTimer = activity.new RecordTimer();
        activity.recordTimer.start();
    }

    /**
     * The app folder on external storage for snapshots and recordings, or null with a tip when
     * there is no card or less than 10 MB free.
     */
    private String mediaDir() {
        long freeMb = activity.getSdCardFreeMb();
        // A negative freeMb skips the space check. So only an unmounted card, or one with 0 to 9
        // MB free, fails: 9 fails and 10 passes.
        if (!LiveViewActivity.isSdCardMounted() || (freeMb >= 0 && freeMb < 10)) {
            activity.recordingTip.setText(activity.getText(R.string.txt_Cannot_obtain_SDCard));
            activity.recordingTip.setVisibility(View.VISIBLE);
            activity.removeDelayRun();
            // The earlier delayRunnable is removed before posting, so only one is pending, 2 s
            // after the latest failure.
            activity.eventHandler.postDelayed(activity.delayRunnable, 2000);
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + FileNameUtils.getFolderName(activity));
        // The result of mkdirs is not checked, so an existing folder is used as it is.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    private void changeQuality(int quality) {
        // The level is stored first, then the panel's auto-close timer is cancelled before the
        // change is sent.
        activity.qualityMode = quality;
        activity.removeDelayRunQvga();
        activity.changeVideoQuality(quality);
    }

    private Intent deviceIntent(Class<?> screen) {
        // Holds the extras shared by both screens (uid, uuid and view password). Each caller then
        // adds its own.
        Intent intent = new Intent(activity, screen);
        intent.putExtra("dev_uid", activity.devUid);
        intent.putExtra("dev_uuid", activity.deviceInfo.uuid);
        intent.putExtra("view_pwd", activity.deviceInfo.viewPwd);
        return intent;
    }
}
