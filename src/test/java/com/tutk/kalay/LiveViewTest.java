/*
 * Drives LiveViewActivity under Robolectric against the StandinDevice registered as UID. It checks
 * connecting, starting video, frame info, snapshots and recordings, toolbar commands, password
 * dialogs, orientation changes and the screens the activity opens. setUp resets the device and the
 * static lists and flags the activity reads, then adds one camera and its DeviceInfo, so no test
 * sees state left by another; tearDown disconnects that camera. Each test builds the activity
 * through open() and polls with waitFor, which runs main-looper work posted by the camera's
 * background threads between checks.
 */
package com.tutk.kalay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tutk.IOTC.NewMediaCodecMonitor;
import com.tutk.kalay.camera.DeviceCamera;
import com.tutk.shamolang.video.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.StandinDevice;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveViewTest {
    /**
     * The camera and DeviceInfo built in setUp carry this value, and deviceByte and the password
     * test look the device up by it through StandinDevice.find.
     */
    static final String UID = "STANDINCAM01";
    DeviceCamera camera;
    DeviceInfo info;

    @Before
    public void setUp() {
        // Resetting first gives every test the device's starting password;
        // changePasswordReachesTheDeviceAndTheViewStarts leaves it at "abc12345".
        StandinDevice.reset();
        // Mounted storage with registered block counts lets storage-state and free-space checks
        // pass; the snapshot and recording test writes its files there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // startsAtOnceWithTheSoftMonitor sets both statics to true; clearing them here keeps the
        // other tests on the path that waits for a tap on onlineLayout.
        NewMultiViewActivity.runSoftDecode = false;
        NewMultiViewActivity.liveViewOpened = false;
        // Clearing before adding leaves this test's camera and DeviceInfo as the only entries, at
        // index 0.
        InitCamActivity.cameras.clear();
        InitCamActivity.devices.clear();
        camera = new DeviceCamera("Cam", UID, "admin", "hk123456");
        // The uuid is taken from the camera so both entries share it; open() passes it as
        // dev_uuid.
        info = new DeviceInfo(1, camera.getUuid(), "Cam", UID, "admin", "hk123456", "", 0, 0, null, 0, 0, 0, 0, 0);
        InitCamActivity.cameras.add(camera);
        InitCamActivity.devices.add(info);
    }

    @After
    public void tearDown() {
        // Disconnecting ends this test's device connection before the next test resets
        // StandinDevice.
        camera.disconnect();
        // opensOnDeviceAndShowsFramesAndFrameInfo turns debug output on; it is turned off here so
        // later tests start without it.
        DebugLog.isDebug = false;
    }

    /** As the device list opens it (DeviceListFragment.openLiveView). */
    LiveViewActivity open() {
        // setup() runs create, start and resume, so the returned activity is already visible and
        // connecting. Extras are read from info at call time: the wrong-password test changes
        // info.viewPwd before calling, and the intent then carries "wrong".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveViewActivity.class);
        intent.putExtra("dev_uid", info.devUid);
        intent.putExtra("dev_uuid", info.uuid);
        intent.putExtra("dev_nickname", info.nickname);
        intent.putExtra("conn_status", info.connectionStatus);
        intent.putExtra("view_acc", info.viewAcc);
        intent.putExtra("view_pwd", info.viewPwd);
        intent.putExtra("camera_channel", info.cameraChannel);
        return Robolectric.buildActivity(LiveViewActivity.class, intent).setup().get();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Allows up to 200 rounds of 25 ms, about five seconds of real time. idle() only runs
        // tasks already queued on the paused main looper, so the sleep gives the camera's threads
        // real time to post more work.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("condition not met");
    }

    LiveViewActivity openAndPlay() throws Exception {
        LiveViewActivity a = open();
        // The play image and an enabled event-list button show that the connection is ready;
        // tapping onlineLayout before then would not start video.
        waitFor(() -> a.playImage.getVisibility() == View.VISIBLE && a.eventListButton.isEnabled());
        a.onlineLayout.performClick();
        // videoStarted, qualityMode 3 and an enabled sound button are all checked, so the tests
        // that follow start from a fully started stream.
        waitFor(() -> a.videoStarted && a.qualityMode == 3 && a.soundButton.isEnabled());
        return a;
    }

    static void click(LiveViewActivity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Turns the phone: the screen handles the change itself (configChanges). */
    static void turn(LiveViewActivity a, String orientation) {
        // Changing the qualifiers changes the resources' configuration. callDispatchResized makes
        // the window lay out at the new size. onConfigurationChanged is called by hand because the
        // activity handles the change itself and is not recreated. The one-second idle runs the
        // layout work that the change posts with a delay.
        RuntimeEnvironment.setQualifiers(orientation);
        ((ShadowViewRootImpl) Shadow.extract(a.getWindow().getDecorView().getViewRootImpl())).callDispatchResized();
        a.onConfigurationChanged(a.getResources().getConfiguration());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void opensOnDeviceAndShowsFramesAndFrameInfo() throws Exception {
        LiveViewActivity a = openAndPlay();
        assertEquals("Online", a.connectionStatusButton.getText().toString());
        // Once video plays, the tap target that started it is hidden.
        assertEquals(View.GONE, a.onlineLayout.getVisibility());
        NewMediaCodecMonitor monitor = (NewMediaCodecMonitor) a.findViewById(R.id.hardMonitor);
        // Frames arrive on the decoder's thread, so the test polls until the hard monitor has a
        // bitmap and the resolution label is visible.
        waitFor(() -> monitor.getBitmap() != null && a.resolutionText1.getVisibility() == View.VISIBLE);
        assertEquals(StandinDevice.WIDTH, monitor.getVideoWidth());
        // The two trailing spaces are part of the text the activity sets.
        assertEquals("720P  ", a.resolutionText1.getText().toString());
        AppLauncherTest.save(a.getWindow().getDecorView(), "live-view");

        // The test expects txtFrameRate to fill and cameraInfoPanel to show only after the debug
        // flag is set; tearDown clears it again.
        DebugLog.isDebug = true;
        TextView fps = (TextView) a.findViewById(R.id.txtFrameRate);
        waitFor(() -> fps.getText().length() > 0);
        assertEquals(View.VISIBLE, a.cameraInfoPanel.getVisibility());
        assertEquals("5  ", fps.getText().toString());
        assertEquals("1  ", ((TextView) a.findViewById(R.id.txtOnlineNumber)).getText().toString());
    }

    @Test
    public void startsAtOnceWithTheSoftMonitor() throws Exception {
        // With both flags set, video must start on softMonitor without the onlineLayout tap that
        // openAndPlay needs, and hardMonitorLayout stays gone.
        NewMultiViewActivity.runSoftDecode = true;
        NewMultiViewActivity.liveViewOpened = true;
        LiveViewActivity a = open();
        NewMediaCodecMonitor soft = (NewMediaCodecMonitor) a.findViewById(R.id.softMonitor);
        waitFor(() -> soft.getBitmap() != null && a.videoStarted);
        assertEquals(View.GONE, a.findViewById(R.id.hardMonitorLayout).getVisibility());
        assertEquals(View.GONE, a.onlineLayout.getVisibility());
    }

    @Test
    public void recordAndSnapshotWriteFiles() throws Exception {
        LiveViewActivity a = openAndPlay();
        click(a, R.id.button_snapshot);
        // The file is checked at once, with no waitFor, so the snapshot is expected to be written
        // before the click returns.
        assertTrue(new File(a.snapshotFile).length() > 0);

        // Recordings are expected in the same folder as snapshots.
        File dir = new File(a.snapshotFile).getParentFile();
        click(a, R.id.button_recording);
        assertTrue(a.isRecording);
        // Snapshots are disabled while a recording runs and enabled again once it is saved.
        assertFalse(a.snapshotButton.isEnabled());
        // One real second of streaming gives the recording frames to write.
        Thread.sleep(1000);
        click(a, R.id.button_recording);
        assertEquals("Recording saved", a.recordingTip.getText().toString());
        // listFiles runs once, right after the stop; waitFor then polls that first file until
        // PlaybackTest.isMp4 accepts it.
        File[] videos = dir.listFiles((d, name) -> name.endsWith(".mp4"));
        waitFor(() -> PlaybackTest.isMp4(videos[0]));
        assertTrue(a.snapshotButton.isEnabled());
    }

    /**
     * Sends the given request to the device with an 8-byte zero payload, scans the replies for the
     * first one whose type equals reply, and returns its byte at offset. For example,
     * deviceByte(802, 803, 4) returns data[4] of the first reply of type 803. It throws
     * AssertionError if no reply has that type.
     */
    static byte deviceByte(int request, int reply, int offset) {
        for (StandinDevice.Reply r : StandinDevice.find(UID).request(request, new byte[8])) {
            if (r.type == reply) {
                return r.data[offset];
            }
        }
        throw new AssertionError("no reply " + reply);
    }

    @Test
    public void toolbarActionsReachDeviceAndScreen() throws Exception {
        LiveViewActivity a = openAndPlay();
        click(a, R.id.button_QVGA);
        assertEquals(View.VISIBLE, a.qualityLayout.getVisibility());
        // Picking btnMIN closes the quality layout; the highlight colour and the device's byte
        // confirm the choice arrived at the screen and at the device.
        click(a, R.id.btnMIN);
        assertEquals(View.GONE, a.qualityLayout.getVisibility());
        int highlight = a.getResources().getColor(R.color.bg_hightlight);
        TextView min = (TextView) a.findViewById(R.id.btnMIN);
        waitFor(() -> min.getCurrentTextColor() == highlight);
        assertEquals(5, deviceByte(802, 803, 4));

        click(a, R.id.button_light);
        // The light command reaches the device asynchronously, so its reply byte is polled before
        // lightOn is checked.
        waitFor(() -> deviceByte(1874, 1875, 4) == 0);
        assertTrue(a.lightOn);

        click(a, R.id.btn_sound);
        // The first tap turns on both listening and speaking; the second turns both off at once,
        // without polling.
        waitFor(() -> a.audioListening && a.audioSpeaking && a.soundButton.isEnabled());
        click(a, R.id.btn_sound);
        assertFalse(a.audioListening || a.audioSpeaking);

        click(a, R.id.button_upside);
        // Flipping is done by mirroring the monitor view vertically with scaleY -1.
        assertEquals(-1f, a.findViewById(R.id.hardMonitor).getScaleY(), 0f);
        click(a, R.id.btn_FullScreen);
        // 6 is ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
        assertEquals(6, a.getRequestedOrientation());
        turn(a, "land");
        a.OnClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppLauncherTest.save(a.getWindow().getDecorView(), "live-view-landscape");
        // The status still reads Online after rotating, so the connection survived the
        // configuration change.
        assertEquals("Online", a.connectionStatusButton.getText().toString());
    }

    @Test
    public void thirtyMinutePromptLeavesOnNo() throws Exception {
        LiveViewActivity a = openAndPlay();
        // idleFor advances the paused looper's clock by 30 minutes, so the delayed prompt fires
        // without any real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt instanceof WarningDialog && prompt.isShowing());
        // btnCancel on the WarningDialog is the "no" answer, and it finishes the live view.
        prompt.findViewById(R.id.btnCancel).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void wrongPasswordShowsDialogAndTheRightOneConnects() throws Exception {
        info.viewPwd = "wrong";
        LiveViewActivity a = open();
        // The test polls connStatus because the device's rejection comes back from a background
        // connection.
        waitFor(() -> "Wrong password".equals(a.connStatus));
        AppLauncherTest.save(a.getWindow().getDecorView(), "live-view-wrong-password");
        // Tapping onlineLayout while the password is wrong opens the password dialog instead of
        // starting video.
        a.onlineLayout.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edtText)).setText("hk123456");
        dialog.findViewById(R.id.btnOK).performClick();
        waitFor(() -> "Online".equals(a.connStatus));
        // The typed password is written back into the shared DeviceInfo, not only used for the
        // reconnect.
        assertEquals("hk123456", info.viewPwd);
        assertTrue(camera.isChannelConnected(0));
    }

    @Test
    public void changePasswordReachesTheDeviceAndTheViewStarts() throws Exception {
        LiveViewActivity a = open();
        waitFor(() -> a.eventListButton.isEnabled());
        // As the weak-password tip's OK does. A confirmation that differs in letter case is refused.
        a.onDialogResult(1);
        AlertDialog change = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) change.findViewById(R.id.edtOldPassword)).setText("hk123456");
        ((EditText) change.findViewById(R.id.edtNewPassword)).setText("Abc12345");
        ((EditText) change.findViewById(R.id.edtConfirmPassword)).setText("abc12345");
        // The new password and its confirmation differ only in letter case, so the change is
        // refused with a TipDialog and the dialog must be opened again.
        change.findViewById(R.id.btnOK).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof TipDialog);
        a.onDialogResult(1);
        change = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) change.findViewById(R.id.edtOldPassword)).setText("hk123456");
        ((EditText) change.findViewById(R.id.edtNewPassword)).setText("abc12345");
        ((EditText) change.findViewById(R.id.edtConfirmPassword)).setText("abc12345");
        change.findViewById(R.id.btnOK).performClick();
        // A MessageDialog appears only after the device accepts the change; both the app's
        // DeviceInfo and the device are then checked.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof MessageDialog);
        assertEquals("abc12345", info.viewPwd);
        assertTrue(StandinDevice.find(UID).checkPassword("abc12345"));
        // Dismissing that message with btnSingle is what lets the view start.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnSingle).performClick();
        waitFor(() -> a.videoStarted);
    }

    @Test
    @Config(qualifiers = "land")
    public void startsInLandscapeAndBackReturnsToPortrait() throws Exception {
        LiveViewActivity a = open();
        waitFor(() -> a.playImage.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.toolbar_layout).getVisibility());
        click(a, R.id.button_back);
        // In landscape the back button requests 7,
        // ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, instead of leaving the screen.
        assertEquals(7, a.getRequestedOrientation());
        turn(a, "port");
        AppLauncherTest.save(a.getWindow().getDecorView(), "live-view-portrait");
    }

    @Test
    public void eventListAndSettingsButtonsOpenTheirScreens() throws Exception {
        LiveViewActivity a = open();
        waitFor(() -> a.eventListButton.isEnabled());
        click(a, R.id.btn_eventlist);
        // The event list is started with startActivity, while settings below uses
        // startActivityForResult, so each is read from a different queue.
        Intent events = shadowOf(a).getNextStartedActivity();
        assertEquals(EventListActivity.class.getName(), events.getComponent().getClassName());
        assertEquals(UID, events.getStringExtra("dev_uid"));
        a.settingsButton.performClick();
        Intent settings = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(EditDeviceActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(info.uuid, settings.getStringExtra("dev_uuid"));
    }

    @Test
    public void wifiSetupResultWithoutAddStatusKeepsTheDevice() throws Exception {
        LiveViewActivity a = open();
        // DeviceWiFiInfoActivity returns only the ssid after a successful change.
        a.onActivityResult(101, -1, new Intent().putExtra("ssid", "HomeNet"));
        // -1 is Activity.RESULT_OK; a result that lacks the add-status extra must leave the live
        // view open.
        assertFalse(a.isFinishing());
    }
}
