/*
 * Tests the splash privacy prompt, the NewMultiViewActivity device list, adding and removing
 * devices, opening live view, sharing a UID as a QR code, and NetworkChangeService adding a camera
 * it finds on the phone's Wi-Fi. Devices are stored through DeviceDatabaseHelper before the main
 * screen is built; the tests then read InitCamActivity.cameras and devices, the on-screen rows and
 * the database. StandinDevice is reset before every test. waitFor mixes short real sleeps with
 * looper advances, so background connection threads and delayed UI work both make progress.
 */
package com.tutk.kalay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tutk.kalay.dialog.AutoAddDeviceDialog;
import com.tutk.kalay.dialog.ConfirmDialog;
import com.tutk.kalay.service.NetworkChangeService;
import com.tutk.shamolang.video.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandinDevice;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    /**
     * The tests store UID1 with password "hk123456" and UID2 with "garden2024".
     */
    static final String UID1 = "STANDINCAM01", UID2 = "STANDINCAM02";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The controller is kept so tests can drive the main screen's lifecycle, for example
     * configurationChange, pause, stop and restart.
     */
    ActivityController<NewMultiViewActivity> mainController;

    @Before
    public void freshDevices() {
        StandinDevice.reset();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds, each with a 10 ms real sleep and a 50 ms looper advance. The final
        // assert checks once more, so a timeout fails as an assertion.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    SplashScreenActivity splash() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Advancing two seconds runs the splash's delayed work before the test looks for dialogs
        // or started activities.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        return splash;
    }

    /** Stores stand-in devices (uid, password, ...) as the add flow does and opens the main screen as the splash does. */
    NewMultiViewActivity startMain(String... uidsAndPasswords) {
        // Arguments come in uid/password pairs, and i / 2 numbers the names. For ("A", "p1", "B",
        // "p2") the loop stores Cam0 with A and p1, then Cam1 with B and p2.
        for (int i = 0; i < uidsAndPasswords.length; i += 2) {
            new DeviceDatabaseHelper(app).addDevice("Cam" + i / 2, uidsAndPasswords[i], "", "", "admin", uidsAndPasswords[i + 1], 3, 0, 0, 0);
        }
        // The task list is faked so that any check of running tasks sees NewMultiViewActivity on
        // top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, NewMultiViewActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        mainController = Robolectric.buildActivity(NewMultiViewActivity.class).setup();
        NewMultiViewActivity main = mainController.get();
        shadowOf(main).getNextStartedActivity(); // the permission request, asked at start
        // The for-result queue is drained too, so later reads of it see only what the test itself
        // triggers.
        shadowOf(main).getNextStartedActivityForResult();
        return main;
    }

    static LinearLayout list(Activity main) {
        return main.findViewById(R.id.cam_list_ll);
    }

    long storedDevices() {
        // Counts the rows of the "device" table, that is, what has been stored rather than what is
        // shown.
        return DatabaseUtils.queryNumEntries(new DeviceDatabaseHelper(app).getReadableDatabase(), "device");
    }

    @Test
    public void firstStartAsksPrivacyWithItsPagesAcceptOpensMainAndSecondStartSkipsIt() throws Exception {
        SplashScreenActivity splash = splash();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof ConfirmDialog && privacy.isShowing());
        TextView tips = privacy.findViewById(R.id.tv_privacy_tips);
        List<String> pages = new ArrayList<>();
        // Each link in the privacy text starts an activity. The test builds it and reads the first
        // child of web_view_container as a WebView to get the URL it loaded.
        for (ClickableSpan link : ((Spanned) tips.getText()).getSpans(0, tips.length(), ClickableSpan.class)) {
            link.onClick(tips);
            Intent page = shadowOf(splash).getNextStartedActivity();
            Activity activity = Robolectric.buildActivity(Class.forName(page.getComponent().getClassName()).asSubclass(Activity.class), page).setup().get();
            WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.web_view_container)).getChildAt(0);
            pages.add(shadowOf(web).getLastLoadedUrl());
        }
        // Sorting makes the check independent of the order of the links in the text.
        Collections.sort(pages);
        assertEquals("[http://www.camvendor.example/video0/privacy_policy_en.html, http://www.terms-host.example/video0/UserAgreement_en.html]", pages.toString());

        // Accepting starts the main screen, finishes the splash and stores sp_privacy as true.
        privacy.findViewById(R.id.btn_enter).performClick();
        assertEquals(NewMultiViewActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(true, PreferenceUtil.getSharedValue(app, "sp_privacy", false));

        SplashScreenActivity again = splash();
        // The latest dialog is still the first one, so the second start showed no new prompt.
        assertSame(privacy, ShadowDialog.getLatestDialog());
        assertEquals(NewMultiViewActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void declineStoresTheChoiceAndLeaves() {
        SplashScreenActivity splash = splash();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The defaults passed here are the opposite of the expected values (true and 0L), so
        // reading false and 1L proves both values were stored.
        assertEquals(false, PreferenceUtil.getSharedValue(app, "sp_privacy", true));
        assertEquals(1L, PreferenceUtil.getSharedValue(app, "sp_version_code", 0L));
    }

    @Test
    public void acceptedForAnotherVersionAsksAgain() {
        PreferenceUtil.putSharedValue(app, "sp_privacy", true);
        // The acceptance is stored with version 0, which differs from the version the app writes
        // (1 in the decline test), so the prompt appears again and nothing is started.
        PreferenceUtil.putSharedValue(app, "sp_version_code", 0L);
        SplashScreenActivity splash = splash();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void mainScreenListsTheStoredDevicesAndConnectsThem() throws Exception {
        NewMultiViewActivity main = startMain(UID1, "hk123456", UID2, "garden2024");
        // Both devices connect in the background; the test polls until each DeviceInfo is
        // selected.
        waitFor(() -> InitCamActivity.devices.get(0).selected && InitCamActivity.devices.get(1).selected);
        assertEquals("Online", InitCamActivity.devices.get(1).connectionStatus);
        assertEquals(2, list(main).getChildCount());
        // Row 1 carries the name "Cam1" that startMain gave the second pair.
        assertEquals("Cam1", ((Button) list(main).getChildAt(1).findViewById(R.id.btn_left)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.layout_no_device).getVisibility());

        main.findViewById(R.id.rb_about).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.0", ((TextView) main.findViewById(R.id.tvVersion)).getText().toString());
        // Only the form of the IOTC and AV versions is checked, four dot-separated numbers, not
        // their values.
        assertTrue(((TextView) main.findViewById(R.id.tvIOTC)).getText().toString().matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
        assertTrue(((TextView) main.findViewById(R.id.tvAV)).getText().toString().matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
    }

    @Test
    public void rotatingTheMainScreenKeepsItRunning() {
        NewMultiViewActivity main = startMain();
        // "+land" adds the landscape qualifier to the current ones; assertSame shows the
        // controller kept the same activity instead of recreating it.
        RuntimeEnvironment.setQualifiers("+land");
        mainController.configurationChange();
        assertSame(main, mainController.get());
        assertFalse(main.isFinishing() || main.isDestroyed());
    }

    @Test
    public void addResultAddsConnectsAndShowsTheDeviceUpToSixteen() throws Exception {
        NewMultiViewActivity main = startMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_no_device).getVisibility());
        main.findViewById(R.id.rb_album).performClick();
        // With no devices stored, the album tab starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.btnEmp).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.firstBtn).performClick();
        Intent setUp = shadowOf(main).getNextStartedActivity();
        assertEquals(SetUpDeviceActivity.class.getName(), setUp.getComponent().getClassName());
        // This result mirrors what SetUpDeviceActivity returns; the new row takes its nickname
        // "Door" from it.
        shadowOf(main).receiveResult(setUp, Activity.RESULT_OK, new Intent().putExtra("db_id", 1L).putExtra("dev_uid", UID1)
                .putExtra("dev_nickname", "Door").putExtra("view_acc", "admin").putExtra("view_pwd", "hk123456"));
        assertEquals("Door", ((Button) list(main).getChildAt(0).findViewById(R.id.btn_left)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.layout_no_device).getVisibility());
        waitFor(() -> InitCamActivity.devices.get(0).selected);
        // The device's model and version are fetched after connecting and stored in preferences
        // keyed by the UID.
        waitFor(() -> "StandinCam-1".equals(PreferenceUtil.getSharedValue(main, "sp_device_model_" + UID1, "")));
        assertEquals("1.2.3.4", PreferenceUtil.getSharedValue(main, "sp_device_version_" + UID1, ""));

        // Repeating the first camera pads the list to 16 entries, so the add button shows a
        // MessageDialog instead of starting the add flow.
        for (int i = 1; i < 16; i++) {
            InitCamActivity.cameras.add(InitCamActivity.cameras.get(0));
        }
        main.findViewById(R.id.btn_right).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);
        // subList(1, 16) clears indices 1 to 15, leaving the original camera alone.
        InitCamActivity.cameras.subList(1, 16).clear();
    }

    @Test
    public void tapOpensLiveViewAndShareShowsTheUidAsQrCode() throws Exception {
        NewMultiViewActivity main = startMain(UID1, "hk123456");
        View item = list(main).getChildAt(0);
        // Tapping the row image opens live view with startActivityForResult, carrying the stored
        // UID and password.
        item.findViewById(R.id.item_image).performClick();
        ShadowActivity.IntentForResult live = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LiveViewActivity.class.getName(), live.intent.getComponent().getClassName());
        assertEquals(UID1, live.intent.getStringExtra("dev_uid"));
        assertEquals("hk123456", live.intent.getStringExtra("view_pwd"));

        item.findViewById(R.id.img_dev_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof CornerDialog && share.isShowing());
        Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.imgView)).getDrawable()).getBitmap();
        // Reads a 200×200 pixel block from the QR bitmap and decodes it with the ZXing QR reader;
        // the text must equal UID1.
        int[] pixels = new int[200 * 200];
        qr.getPixels(pixels, 0, 200, 0, 0, 200, 200);
        assertEquals(UID1, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, pixels)))).getText());

        // Live view opened and closed again leaves its last frame as the row's picture.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The main screen is paused and stopped as it would be when covered by the live view.
        mainController.pause().stop();
        ActivityController<LiveViewActivity> liveView = Robolectric.buildActivity(LiveViewActivity.class, live.intent).setup();
        waitFor(() -> liveView.get().playImage.getVisibility() == View.VISIBLE);
        liveView.get().onlineLayout.performClick();
        waitFor(() -> liveView.get().videoStarted);
        // Back is sent as a key event before the live view is torn down, following the path a
        // user's back press takes.
        liveView.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        liveView.pause().stop().destroy();
        // The main screen comes back through restart, start and resume; the test then polls until
        // the first DeviceInfo reports locked.
        mainController.restart().start().resume();
        waitFor(() -> InitCamActivity.devices.get(0).locked);
    }

    @Test
    public void longPressRemovesAfterConfirmationAndRemovalFromSettingsDoesTheSame() throws Exception {
        NewMultiViewActivity main = startMain(UID1, "hk123456", UID2, "garden2024");
        // Only ACTION_DOWN is sent. Advancing 700 ms exceeds Android's default long-press timeout,
        // so the long press fires and opens the confirmation.
        list(main).getChildAt(0).findViewById(R.id.item_image).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(700, TimeUnit.MILLISECONDS);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof WarningDialog);
        // Confirming removes the first device from the lists, the rows and the database, and shows
        // one toast.
        confirm.findViewById(R.id.btnOK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, InitCamActivity.cameras.size());
        assertEquals(UID2, InitCamActivity.devices.get(0).devUid);
        assertEquals(1, list(main).getChildCount());
        assertEquals(1L, storedDevices());
        assertEquals(1, ShadowToast.shownToastCount());

        DeviceInfo left = InitCamActivity.devices.get(0);
        // The "deleteReceiver" broadcast with uuid and uid removes the remaining device just as
        // the confirmation did, leaving the empty-list layout visible.
        main.sendBroadcast(new Intent("deleteReceiver").putExtra("dev_uuid", left.uuid).putExtra("dev_uid", left.devUid));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, InitCamActivity.devices.size());
        assertEquals(0L, storedDevices());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_no_device).getVisibility());
    }

    @Test
    public void albumOpensTheGalleryAndPermissionsAreAskedAtStart() {
        NewMultiViewActivity main = startMain(UID1, "hk123456");
        // Three permissions are requested when the main screen starts.
        assertEquals(3, shadowOf(main).getLastRequestedPermission().requestedPermissions.length);
        main.findViewById(R.id.rb_album).performClick();
        // With a device stored, the album tab starts an intent whose selector carries the gallery
        // category.
        assertTrue(shadowOf(main).getNextStartedActivity().getSelector().hasCategory(Intent.CATEGORY_APP_GALLERY));
    }

    /** The main screen's service, started on a phone joined to the given Wi-Fi. */
    NetworkChangeService startServiceOnWifi(String ssid) {
        // The SSID is set on the WifiManager shadow before the service is created, so the service
        // reads it from the start.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // The service is built from the intent the main screen started, then only created.
        return Robolectric.buildService(NetworkChangeService.class, shadowOf(app).getNextStartedService()).create().get();
    }

    /** The service's add ends with the main screen opening the new device in live view (request 10). */
    static Intent openedByService(NewMultiViewActivity main) throws InterruptedException {
        // The add runs in the background, so the test polls until the main screen has started an
        // activity for result.
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult live = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(10, live.requestCode);
        assertTrue(live.intent.getBooleanExtra("isNeedSetingWiFi", false));
        return live.intent;
    }

    @Test
    public void serviceAddsTheCameraFoundOnACameraWifi() throws Exception {
        // The properties file lists the device under UID1 with password "hk123456".
        // standin.devices points StandinDevice at it, and the reset after setting it loads it.
        File settings = File.createTempFile("devices", ".properties");
        Files.write(settings.toPath(), ("device.1.uid=" + UID1 + "\ndevice.1.password=hk123456\n").getBytes());
        System.setProperty("standin.devices", settings.getPath());
        StandinDevice.reset();
        try {
            NewMultiViewActivity main = startMain();
            // The SSID is given in quotes, the form in which Android reports SSIDs.
            startServiceOnWifi("\"Video-0042\"");
            assertEquals(UID1, openedByService(main).getStringExtra("dev_uid"));
            assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AutoAddDeviceDialog));
            assertEquals(1L, storedDevices());
            assertEquals(1, list(main).getChildCount());
        } finally {
            // Clearing the property and resetting in finally restores the default devices for the
            // tests that follow, even when an assertion fails.
            System.clearProperty("standin.devices");
            StandinDevice.reset();
        }
    }

    @Test
    public void serviceAsksForAWrongPasswordAndTheTypedOneAddsTheCamera() throws Exception {
        NewMultiViewActivity main = startMain();
        startServiceOnWifi("js-cam");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog ask = ShadowDialog.getLatestDialog();
        // OK with an empty field shows a toast and stores nothing.
        ask.findViewById(R.id.btnOK).performClick();
        assertEquals("Enter the password", ShadowToast.getTextOfLatestToast());
        assertEquals(0L, storedDevices());
        ((EditText) ask.findViewById(R.id.edtText)).setText("garden2024");
        ask.findViewById(R.id.btnOK).performClick();
        // The camera added on this Wi-Fi is UID2, with the typed password stored in its
        // DeviceInfo.
        assertEquals(UID2, openedByService(main).getStringExtra("dev_uid"));
        assertEquals("garden2024", InitCamActivity.devices.get(0).viewPwd);
    }

    @Test
    public void serviceOnAndroid81ReadsTheCameraWifiFromTheActiveNetwork() throws Exception {
        startMain();
        NetworkChangeService service = startServiceOnWifi("HomeNet");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 27 (Android 8.1) through reflection and restored in finally.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        try {
            shadowOf(connectivity).setActiveNetworkInfo(null);
            // With no active network, the SSID reads as "unknown id".
            assertEquals("unknown id", service.getConnectedSsid(app));
            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            // The SSID is given as the network's extra info, the value the service reads at this
            // SDK level.
            wifi.setExtraInfo("\"Video-0042\"");
            shadowOf(connectivity).setActiveNetworkInfo(wifi);
            service.checkWifiAndSearch();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The wait runs after SDK_INT is restored; only the SSID read inside checkWifiAndSearch
        // needed the forced value.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AutoAddDeviceDialog));
    }
}
