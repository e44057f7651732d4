/*
 * Exercises the device settings screens under Robolectric against the simulated cameras of
 * StandinDevice: password, motion detection, recording mode, Wi-Fi, SD card, device info, time
 * sync, factory reset, debug, notifications, removal, ringtone and timeouts on a device that does
 * not answer. connect stores a device row through DeviceDatabaseHelper, lets InitCamActivity load
 * it into its static devices and cameras lists and logs channel 0 in; openSettings then builds
 * EditDeviceActivity from that DeviceInfo. A child screen is reached by taking the Intent its
 * parent started (started), building it (open) and delivering its result code and Intent back to
 * the parent through receiveResult (result). StandinDevice is reset before and after each test,
 * and the camera list is cleared after it.
 */
package com.tutk.kalay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.push.xinge.PushRegistry;
import com.tutk.kalay.camera.DeviceCamera;
import com.tutk.shamolang.video.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandinDevice;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    // Stand-in settings: device 1 (password hk123456, on HomeNet of HomeNet/Office-2G/Guest, sensitivity 50,
    // SD card 30436 MB with 1210 used); device 3 is off, so it never answers.
    static final String UID = "STANDINCAM01";
    static final String OFFLINE_UID = "STANDINCAM03";
    /**
     * The latest EditDeviceActivity, replaced by each openSettings call; stored uses it as the
     * Context for the database.
     */
    EditDeviceActivity settings;
    /**
     * Entry 0 of InitCamActivity.devices after connect; later asserts read its fields after child
     * screens return.
     */
    DeviceInfo device;

    @Before
    public void reset() {
        StandinDevice.reset();
    }

    @After
    public void forget() {
        InitCamActivity.cameras.clear();
        StandinDevice.reset();
    }

    /**
     * Unlike the playback version, each of up to 500 rounds moves the main looper's clock on by
     * 100 ms, so posted delays can fire; that is up to 50 s of looper time and about 5 s of real
     * sleep.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    // Stores and loads the device as the app does and connects it as the live view does.
    void connect(String uid) throws InterruptedException {
        // This must be the only row when InitCamActivity is created and started, since index 0 of
        // its lists is taken as this device.
        new DeviceDatabaseHelper(RuntimeEnvironment.getApplication()).insertDevice("Camera", uid, "", "", "admin", "hk123456", 3, 0, 0, 0);
        Robolectric.buildActivity(InitCamActivity.class).create().start();
        device = InitCamActivity.devices.get(0);
        DeviceCamera camera = InitCamActivity.cameras.get(0);
        camera.connect(uid);
        camera.start(0, device.viewAcc, device.viewPwd);
        // Only the answering device is awaited; the offline one never connects, and waiting for it
        // would fail the test.
        if (uid.equals(UID)) {
            waitFor(() -> camera.isChannelConnected(0));
        }
    }

    // Opens the settings with the extras the live view sends.
    EditDeviceActivity openSettings() {
        // The result is also kept in the settings field.
        return settings = open(new Intent().putExtra("dev_uuid", device.uuid).putExtra("dev_uid", device.devUid)
                .putExtra("view_pwd", device.viewPwd).putExtra("conn_status", "Online"), EditDeviceActivity.class);
    }

    // The Intent the app started last, checked to be for this screen.
    static Intent started(Class<?> type) {
        // getNextStartedActivity removes the Intent it returns from the queue, so each call takes
        // the next screen in start order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T open(Intent intent, Class<T> type) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // Hands a finished screen's result back to the screen that started it with this request.
    static void result(Activity caller, Intent request, Activity finished) {
        // Checking isFinishing first makes a screen that never called finish fail here instead of
        // handing back an unset result.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    static String dialogText() {
        // Reads the tvText view of the dialog shown last.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvText)).getText().toString();
    }

    String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    String stored(String column) {
        // Reads the first row of the device table, which is the single row connect inserted.
        Cursor c = new DeviceDatabaseHelper(settings).getDatabase().query("device", new String[]{column}, null, null, null, null, null);
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        return value;
    }

    @Test
    public void settingsShowTheDeviceState() throws Exception {
        connect(UID);
        openSettings();
        // HomeNet and recording Off come from the device's first answers, so they are waited for;
        // the notification switch is on.
        waitFor(() -> text(settings, R.id.txtInfoWifi).equals("HomeNet"));
        waitFor(() -> text(settings, R.id.tvRecording).equals("Off"));
        assertTrue(((Switch) settings.findViewById(R.id.swNotificationMode)).isChecked());
        // A child screen left with Back hands back no data.
        settings.onActivityResult(0, Activity.RESULT_CANCELED, null);
        assertFalse(settings.isFinishing());
    }

    @Test
    public void passwordChangeChecksTheOldOneAndIsUsedToReconnect() throws Exception {
        connect(UID);
        openSettings().findViewById(R.id.layoutPwd).performClick();
        Intent request = started(SecurityPasswordActivity.class);
        SecurityPasswordActivity screen = open(request, SecurityPasswordActivity.class);
        // Matching new passwords with a wrong old one: the dialog is checked right after the click
        // with no waiting, and the progress view stays hidden.
        screen.oldPwdField.setText("wrong");
        screen.newPwdField.setText("newpass1");
        screen.confirmPwdField.setText("newpass1");
        screen.findViewById(R.id.btnOK).performClick();
        assertEquals(screen.getString(R.string.tips_old_password_is_wrong), dialogText());
        assertEquals(View.GONE, screen.progressView.getVisibility());

        screen.oldPwdField.setText("hk123456");
        screen.findViewById(R.id.btnOK).performClick();
        // With the right old password, success needs the device's answer; the device then accepts
        // newpass1 and the stored view_pwd column holds it.
        waitFor(() -> dialogText().equals(screen.getString(R.string.txt_Change_Password_Success)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSingle).performClick();
        assertTrue(StandinDevice.find(UID).checkPassword("newpass1"));
        assertEquals("newpass1", stored("view_pwd"));

        // The password screen's result updates the DeviceInfo the settings screen holds.
        result(settings, request, screen);
        assertEquals("newpass1", device.viewPwd);
        // Queued after the reconnect, so its answer shows the new password logged in.
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the label first makes the wait pass only on a fresh Wi-Fi answer.
        settings.infoWifiText.setText("");
        settings.camera.listWifiApsExt();
        waitFor(() -> text(settings, R.id.txtInfoWifi).equals("HomeNet"));
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Leaving settings with Back sets result code 5.
        assertEquals(5, shadowOf(settings).getResultCode());
    }

    @Test
    public void motionDetectionSensitivityAndSwitch() throws Exception {
        connect(UID);
        openSettings().findViewById(R.id.layoutEvent).performClick();
        Intent eventsRequest = started(EventSettingsActivity.class);
        EventSettingsActivity events = open(eventsRequest, EventSettingsActivity.class);
        // Sensitivity 50 on the device shows as Medium, and the motion switch starts on.
        waitFor(() -> text(events, R.id.tvSens).equals("Medium"));
        assertTrue(events.swMain.isChecked());

        events.layoutSens.performClick();
        Intent request = started(SensitivityActivity.class);
        SensitivityActivity picker = open(request, SensitivityActivity.class);
        ListView list = picker.findViewById(R.id.lvTimeZone);
        // performItemClick takes view, position and id; row 3 is chosen, which must show as
        // Highest.
        list.performItemClick(list.getChildAt(3), 3, 3);
        waitFor(picker::isFinishing);
        result(events, request, picker);
        assertEquals("Highest", text(events, R.id.tvSens));
        // A fresh screen from the same Intent reads Highest back from the device.
        EventSettingsActivity reopened = open(eventsRequest, EventSettingsActivity.class);
        waitFor(() -> text(reopened, R.id.tvSens).equals("Highest"));

        events.swMain.performClick();
        // With the switch off, the sensitivity row shows the recording-off text and a success
        // toast appears.
        waitFor(() -> text(events, R.id.tvSens).equals(events.getString(R.string.txtRecordOff)));
        assertFalse(events.swMain.isChecked());
        assertEquals(events.getString(R.string.tips_edit_camera_success), ShadowToast.getTextOfLatestToast());

        // A device that is no longer in the list: Back still closes the screen.
        EventSettingsActivity gone = open(new Intent().putExtra("dev_uuid", "gone").putExtra("dev_uid", "gone"), EventSettingsActivity.class);
        gone.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(gone.isFinishing());
    }

    @Test
    public void recordingModeIsSetAndShown() throws Exception {
        connect(UID);
        openSettings().findViewById(R.id.layoutRecording).performClick();
        Intent request = started(SetRecModeActivity.class);
        SetRecModeActivity picker = open(request, SetRecModeActivity.class);
        ListView list = picker.findViewById(R.id.lvTimeZone);
        // Row 2 is chosen, which shows as Alarm recording.
        list.performItemClick(list.getChildAt(2), 2, 2);
        waitFor(picker::isFinishing);
        result(settings, request, picker);
        assertEquals("Alarm recording", text(settings, R.id.tvRecording));
        // A fresh settings screen reads the new mode back from the device.
        openSettings();
        waitFor(() -> text(settings, R.id.tvRecording).equals("Alarm recording"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wifiIsPickedSetAndShown() throws Exception {
        connect(UID);
        openSettings();
        waitFor(() -> text(settings, R.id.txtInfoWifi).equals("HomeNet"));
        settings.findViewById(R.id.layoutWifi).performClick();
        Intent request = started(DeviceWiFiInfoActivity.class);
        DeviceWiFiInfoActivity picker = open(request, DeviceWiFiInfoActivity.class);
        ListView list = picker.findViewById(R.id.lvWiFi);
        // The device lists three networks: HomeNet, Office-2G and Guest.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Tapping row 1 fills the SSID field with Office-2G.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("Office-2G", picker.ssidEdit.getText().toString());
        picker.pwEdit.setText("secret99");
        AppLauncherTest.save(picker.getWindow().getDecorView(), "wifi");
        // The eye button turns pwVisible on.
        picker.seePwButton.performClick();
        assertTrue(picker.pwVisible);
        picker.findViewById(R.id.btn_WifiCon).performClick();

        // Connect starts the status screen carrying the typed password.
        Intent statusRequest = started(SetWiFiStatusActivity.class);
        SetWiFiStatusActivity status = open(statusRequest, SetWiFiStatusActivity.class);
        assertEquals("secret99", status.ssidPwd);
        // The status screen finishes by itself; results go back in order, status to picker, then
        // picker to settings.
        waitFor(status::isFinishing);
        result(picker, statusRequest, status);
        result(settings, request, picker);
        // The settings screen and then a fresh one both show Office-2G.
        waitFor(() -> text(settings, R.id.txtInfoWifi).equals("Office-2G"));
        openSettings();
        waitFor(() -> text(settings, R.id.txtInfoWifi).equals("Office-2G"));
    }

    @Test
    public void setUpFormListsAndSavesTheWifi() throws Exception {
        // The form is opened without connect and fetches the network list itself.
        SetWiFiDialogActivity form = open(new Intent().putExtra("dev_uid", UID).putExtra("dev_nickname", "Camera")
                .putExtra("view_acc", "admin").putExtra("view_pwd", "hk123456").putExtra("dev_type", 0), SetWiFiDialogActivity.class);
        ListView list = form.findViewById(R.id.lvWiFi);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Guest is picked with no password, so a prompt asks for one; Cancel goes on with an empty
        // password.
        list.performItemClick(list.getChildAt(2), 2, 2);
        form.findViewById(R.id.btn_WifiCon).performClick();
        assertEquals(form.getString(R.string.txtWifiPasswordInNeed), dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        Intent started = started(SetWiFiStatusActivity.class);
        assertEquals("Guest", started.getStringExtra("ssid"));
        assertEquals("", started.getStringExtra("ssidPwd"));
        // The mode byte sent for Guest is 1.
        assertEquals(1, started.getByteExtra("mode", (byte) 0));
        assertEquals(UID, started.getStringExtra("dev_uid"));
    }

    @Test
    public void sdCardUsageAndFormat() throws Exception {
        connect(UID);
        openSettings().findViewById(R.id.layout_format).performClick();
        SDCardInfoActivity card = open(started(SDCardInfoActivity.class), SDCardInfoActivity.class);
        // Used 1210 MB and total 30436 MB, as the device reports.
        waitFor(() -> text(card, R.id.txtUsed).equals("1210 MB"));
        assertEquals("30436 MB", text(card, R.id.txtTotal));
        card.findViewById(R.id.btnFormat).performClick();
        // The wait layout shows at once on Format.
        assertEquals(View.VISIBLE, card.waitLayout.getVisibility());
        // A formatted card keeps its file system in use, so it still shows and formats again.
        waitFor(() -> text(card, R.id.txtUsed).equals("3 MB"));
        assertEquals("30436 MB", text(card, R.id.txtTotal));
        // After the first format the status image shows and the status text is hidden.
        assertEquals(View.VISIBLE, card.statusImage.getVisibility());
        assertEquals(View.GONE, card.statusText.getVisibility());
        card.findViewById(R.id.btnFormat).performClick();
        // A second format hides the image until it finishes, and no "cannot obtain SD card" toast
        // appears.
        assertEquals(View.GONE, card.statusImage.getVisibility());
        waitFor(() -> card.statusImage.getVisibility() == View.VISIBLE);
        assertFalse(ShadowToast.showedToast(card.getString(R.string.txt_Cannot_obtain_SDCard)));
    }

    @Test
    public void deviceInfoShowsTheDeviceAndRenames() throws Exception {
        connect(UID);
        openSettings().findViewById(R.id.layoutInfo).performClick();
        DeviceInfoActivity info = open(started(DeviceInfoActivity.class), DeviceInfoActivity.class);
        // Model and firmware version come from the device's answer, so the first is awaited.
        waitFor(() -> text(info, R.id.txtModel).equals("StandinCam-1"));
        assertEquals("1.2.3.4", text(info, R.id.txtVersion));
        info.nicknameText.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Garden");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Garden", text(info, R.id.txtNickname));
        assertEquals("Garden", stored("dev_nickname"));
    }

    @Test
    public void timeSyncResetDebugNotificationsAndRemove() throws Exception {
        connect(UID);
        openSettings().findViewById(R.id.layoutTime).performClick();
        // Tapping the time row leads to the synced text once the device answers.
        waitFor(() -> text(settings, R.id.txtTime).equals(settings.getString(R.string.txtTimeSynced)));

        settings.findViewById(R.id.layoutFactory).performClick();
        // Factory reset asks for confirmation; success shows in the progress text, then the
        // loading layout hides.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        waitFor(() -> text(settings, R.id.progress_txt).equals(settings.getString(R.string.tips_edit_camera_success)));
        waitFor(() -> settings.loadingLayout.getVisibility() == View.GONE);

        // The switch is clicked while pressed, as a touch leaves it, and the loading layout must
        // show at once.
        settings.debugSwitch.setPressed(true);
        settings.debugSwitch.performClick();
        assertEquals(View.VISIBLE, settings.loadingLayout.getVisibility());
        waitFor(() -> settings.loadingLayout.getVisibility() == View.GONE);
        assertTrue(settings.debugSwitch.isChecked());

        // The UID is registered first so the check below can see the notification switch remove
        // it.
        PushRegistry.addMapping(settings, UID);
        settings.findViewById(R.id.swNotificationMode).performClick();
        // Done means awaitingResult is false and loading is hidden; mode 0 is then in the
        // DeviceInfo and the database.
        waitFor(() -> !settings.awaitingResult && settings.loadingLayout.getVisibility() == View.GONE);
        assertEquals(0, device.notificationMode);
        assertEquals("0", stored("notification_mode"));
        assertFalse(PushRegistry.mappings.contains(UID));

        settings.findViewById(R.id.layoutRemove).performClick();
        // Confirming removal sets RESULT_FIRST_USER and broadcasts deleteReceiver with this
        // dev_uid.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(settings).getResultCode());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "deleteReceiver".equals(i.getAction()) && UID.equals(i.getStringExtra("dev_uid"))));
    }

    @Test
    public void ringtonePickerLeftWithoutATapKeepsTheChoice() {
        ToneListActity tones = open(new Intent(), ToneListActity.class);
        ListView list = tones.findViewById(R.id.lvTimeZone);
        // Row 2 is tapped, then Back; a second picker left with no tap still returns that sound
        // and keeps sound and pos in its prefs.
        list.performItemClick(list.getChildAt(2), 2, 2);
        tones.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ToneListActity again = open(new Intent(), ToneListActity.class);
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(tones.soundNames[2], shadowOf(again).getResultIntent().getStringExtra("sound"));
        assertEquals(tones.soundNames[2], again.prefs.getString("sound", ""));
        assertEquals(2, again.prefs.getInt("pos", 0));
    }

    @Test
    public void aDeviceThatDoesNotAnswerTimesOut() throws Exception {
        // The offline device never answers, so the password change is left unanswered.
        connect(OFFLINE_UID);
        openSettings().findViewById(R.id.layoutPwd).performClick();
        SecurityPasswordActivity screen = open(started(SecurityPasswordActivity.class), SecurityPasswordActivity.class);
        screen.oldPwdField.setText("hk123456");
        screen.newPwdField.setText("newpass1");
        screen.confirmPwdField.setText("newpass1");
        screen.findViewById(R.id.btnOK).performClick();
        // 21 s of looper time is enough for the timeout dialog, and the progress view is hidden
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(screen.getString(R.string.txtTimeout), dialogText());
        assertEquals(View.GONE, screen.progressView.getVisibility());

        // settings is the screen opened above.
        settings.findViewById(R.id.layoutRecording).performClick();
        SetRecModeActivity picker = open(started(SetRecModeActivity.class), SetRecModeActivity.class);
        ListView list = picker.findViewById(R.id.lvTimeZone);
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(picker.getString(R.string.txtTimeout), dialogText());
        // After the timeout the picker stays open.
        assertFalse(picker.isFinishing());
        // The device did not change, so the same mode can be asked for again.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Asking again shows progress, so a new request went out.
        assertEquals(View.VISIBLE, picker.progressView.getVisibility());

        // The Wi-Fi status screen for the offline device is opened directly with its extras.
        SetWiFiStatusActivity status = open(new Intent().putExtra("dev_uid", OFFLINE_UID).putExtra("view_acc", "admin")
                .putExtra("view_pwd", "hk123456").putExtra("ssid", "HomeNet").putExtra("ssidPwd", "secret99"), SetWiFiStatusActivity.class);
        // After 63 s of looper time it shows the failure toast, finishes and returns add_status
        // false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(63));
        assertEquals(status.getString(R.string.txt_set_wifi_status_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(status.isFinishing());
        assertFalse(shadowOf(status).getResultIntent().getBooleanExtra("add_status", true));
    }
}
