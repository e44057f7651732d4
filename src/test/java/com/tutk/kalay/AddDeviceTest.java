/*
 * Runs the add-device flows under Robolectric: LAN search, manual entry, a QR code read from an
 * image, and device set-up over Wi-Fi. Each test starts a screen, takes the Intent it started for
 * a result, builds the next screen from it, and feeds that screen's result back with receiveResult
 * the way Android chains results. The static camera list and the StandinDevice state outlive each
 * test in the same JVM, so both are reset before every test. Asynchronous replies are awaited with
 * CoreTest.waitFor, and timeouts are reached by moving the main looper's clock forward.
 */
package com.tutk.kalay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableString;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tutk.kalay.camera.DeviceCamera;
import com.tutk.shamolang.video.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.StandinDevice;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    /**
     * The LAN search lists UID1 in row 0 and UID2 in row 1.
     */
    static final String UID1 = "STANDINCAM01";
    static final String UID2 = "STANDINCAM02";

    @Before
    public void reset() {
        // Static state would otherwise carry cameras and device changes from one test into the
        // next.
        StandinDevice.reset();
        InitCamActivity.cameras.clear();
    }

    /**
     * The UID comes from the intent, so only the password is typed before OK is pressed; the
     * screen is returned while the add may still be running.
     */
    static AddDeviceActivity addWith(Intent intent, String password) {
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.edt_password)).setText(password);
        add.findViewById(R.id.btn_ok).performClick();
        return add;
    }

    @Test
    public void lanSearchListsDevicesAndAddsOne() throws Exception {
        // Device 2 is in the list already, so its row is left alone; device 3 is offline.
        InitCamActivity.cameras.add(new DeviceCamera("Garden", UID2, "admin", "garden2024"));
        // setup() starts the search as the screen opens, but the adapter is only set once the
        // replies arrive, so the list is polled.
        LanSerchActivity lan = Robolectric.buildActivity(LanSerchActivity.class).setup().get();
        ListView list = lan.findViewById(R.id.lv);
        CoreTest.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getCount());
        assertEquals(UID2, ((LanSerchActivity.SearchResult) list.getItemAtPosition(1)).uid);
        list.performItemClick(null, 1, 1);
        // Clicking the row of a device already in cameras starts nothing.
        assertNull(shadowOf(lan).getNextStartedActivityForResult());

        list.performItemClick(null, 0, 0);
        // Row 0 (UID1) is not yet added, so clicking it starts AddDeviceActivity for a result.
        ShadowActivity.IntentForResult started = shadowOf(lan).getNextStartedActivityForResult();
        AddDeviceActivity add = addWith(started.intent, "hk123456");
        assertEquals(UID1, ((EditText) add.findViewById(R.id.edt_uid)).getText().toString());
        // The add screen closes on its own only after the device accepts the password.
        CoreTest.waitFor(add::isFinishing);
        // receiveResult delivers AddDeviceActivity's result to LanSerchActivity.onActivityResult,
        // as Android would.
        shadowOf(lan).receiveResult(started.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        assertEquals(Activity.RESULT_OK, shadowOf(lan).getResultCode());
        Bundle extras = shadowOf(lan).getResultIntent().getExtras();
        assertEquals(UID1, extras.getString("dev_uid"));
        assertEquals("Camera", extras.getString("dev_nickname"));
        assertEquals("admin", extras.getString("view_acc"));
        assertEquals("hk123456", extras.getString("view_pwd"));
        // A positive id shows that the device was written to the database.
        assertTrue(extras.getLong("db_id") > 0);
        assertTrue(lan.isFinishing());
    }

    @Test
    public void lanSearchRefusesEveryRowAlreadyAdded() throws Exception {
        InitCamActivity.cameras.add(new DeviceCamera("Door", UID1, "admin", "hk123456"));
        InitCamActivity.cameras.add(new DeviceCamera("Garden", UID2, "admin", "garden2024"));
        // Both search screens must disable the rows of cameras already added.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(LanSerchActivity.class, LanSerchActivity2.class)) {
            ListView list = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.lv);
            // Both rows must be laid out, not just the adapter set, before their enabled state is
            // checked.
            CoreTest.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
            assertFalse(list.getAdapter().isEnabled(0));
            assertFalse(list.getAdapter().isEnabled(1));
        }
    }

    @Test
    public void manualAddWithWrongPasswordShowsItsDialogOnly() throws Exception {
        LanSerchActivity lan = Robolectric.buildActivity(LanSerchActivity.class).setup().get();
        lan.findViewById(R.id.btn_manual).performClick();
        // The manual button starts AddDeviceActivity for a result; the test builds that screen
        // itself from the started Intent.
        Intent intent = shadowOf(lan).getNextStartedActivityForResult().intent;
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        // Spaces pasted or typed (a keyboard may hand a space over as a spannable) are left out.
        EditText uid = add.findViewById(R.id.edt_uid);
        uid.setText("STANDIN CAM0");
        uid.getText().append(new SpannableString(" "));
        uid.getText().append("2");
        // "STANDIN CAM0" plus " " plus "2" would read "STANDIN CAM0 2"; with both spaces dropped
        // the field holds "STANDINCAM02", which is UID2.
        assertEquals(UID2, uid.getText().toString());
        ((EditText) add.findViewById(R.id.edt_password)).setText("wrong");
        add.findViewById(R.id.btn_ok).performClick();
        // The dialog appears only after the device answers, so it is polled for.
        CoreTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Wrong password", ((TextView) dialog.findViewById(R.id.tvText)).getText().toString());
        // The add timeout must not report a time-out afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        // idleFor runs every delayed task due within those 25 s; the same dialog still being the
        // latest shows that no second dialog was opened.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(add.isFinishing());
    }

    /**
     * NATIVE graphics mode gives real Bitmap pixels and real PNG encoding and decoding, which the
     * QR round trip needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeImageOpensAddScreenWithItsUid() throws Exception {
        qr_codeActivity qr = Robolectric.buildActivity(qr_codeActivity.class,
                new Intent().putExtra("dev_tmptype", 0)).setup().get();
        // ZXing encodes UID1 into a 200 x 200 matrix, quiet zone included.
        BitMatrix matrix = new QRCodeWriter().encode(UID1, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        pick(qr, bitmap);
        // An all-white image holds no code, so the toast is shown and no add screen is started.
        assertEquals("No QR code found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(qr).getNextStartedActivityForResult());

        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // matrix.get takes (column, row), which is the same order as setPixel's (x, y).
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        pick(qr, bitmap);
        // The same picker path, now with a readable code, starts AddDeviceActivity for a result.
        Intent intent = shadowOf(qr).getNextStartedActivityForResult().intent;
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        assertEquals(UID1, ((EditText) add.findViewById(R.id.edt_uid)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void setUpLeadsDeviceOntoWiFiAndReturnsIt() throws Exception {
        SetUpDeviceActivity setUp = Robolectric.buildActivity(SetUpDeviceActivity.class).setup().get();
        ((EditText) setUp.findViewById(R.id.edt_uid)).setText(UID1);
        ((EditText) setUp.findViewById(R.id.edt_password)).setText("hk123456");
        // OK starts the Wi-Fi dialog for a result.
        setUp.findViewById(R.id.btn_ok).performClick();
        Intent toWiFi = shadowOf(setUp).getNextStartedActivityForResult().intent;
        SetWiFiDialogActivity wifi = Robolectric.buildActivity(SetWiFiDialogActivity.class, toWiFi).setup().get();
        // Saves the Wi-Fi dialog as target/screen-setup-wifi.png.
        AppLauncherTest.save(wifi.getWindow().getDecorView(), "setup-wifi");
        ((EditText) wifi.findViewById(R.id.edtSSID)).setText("Office-2G");
        ((EditText) wifi.findViewById(R.id.edtPW)).setText("secret");
        // Connecting starts the status screen, which waits for the device to come back.
        wifi.findViewById(R.id.btn_WifiCon).performClick();
        Intent toStatus = shadowOf(wifi).getNextStartedActivityForResult().intent;
        SetWiFiStatusActivity status = Robolectric.buildActivity(SetWiFiStatusActivity.class, toStatus).setup().get();
        // The device rejoins 10 s after taking the Wi-Fi, and the result follows 2 s later.
        for (int i = 0; i < 500 && !status.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Results go back up one level at a time: the status screen's result reaches the Wi-Fi
        // dialog, then the dialog's result reaches the set-up screen.
        shadowOf(wifi).receiveResult(toStatus, shadowOf(status).getResultCode(), shadowOf(status).getResultIntent());
        shadowOf(setUp).receiveResult(toWiFi, shadowOf(wifi).getResultCode(), shadowOf(wifi).getResultIntent());

        assertEquals(Activity.RESULT_OK, shadowOf(setUp).getResultCode());
        // The set-up result carries both the device fields and the Wi-Fi the device was given.
        Bundle extras = shadowOf(setUp).getResultIntent().getExtras();
        assertEquals(UID1, extras.getString("dev_uid"));
        assertEquals("hk123456", extras.getString("view_pwd"));
        assertEquals("Office-2G", extras.getString("wifi_ssid"));
        assertEquals("secret", extras.getString("wifi_password"));
        assertTrue(extras.getLong("db_id") > 0);

        // A set-up that times out (the device never rejoins) hands on no device.
        SetUpDeviceActivity failed = Robolectric.buildActivity(SetUpDeviceActivity.class).setup().get();
        // OK with empty fields still opens the Wi-Fi step.
        failed.findViewById(R.id.btn_ok).performClick();
        Intent toWiFi2 = shadowOf(failed).getNextStartedActivityForResult().intent;
        // The status screen is built from a copy of the earlier Intent with a UID that never comes
        // back.
        SetWiFiStatusActivity timedOut = Robolectric.buildActivity(SetWiFiStatusActivity.class,
                new Intent(toStatus).putExtra("dev_uid", "STANDINCAM03")).setup().get();
        // 63 s of looper time is enough for the status screen to give up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(63));
        shadowOf(failed).receiveResult(toWiFi2, shadowOf(timedOut).getResultCode(), shadowOf(timedOut).getResultIntent());
        assertFalse(failed.isFinishing());
        // Fed the timed-out result, the set-up screen stays open and sets no result.
        assertNull(shadowOf(failed).getResultIntent());
    }

    /** Picks the bitmap, saved as a PNG, through the screen's image button. */
    static void pick(qr_codeActivity qr, Bitmap bitmap) throws Exception {
        // The app's cache dir holds the file, and Uri.fromFile gives a file Uri that the
        // ContentResolver can open.
        File file = File.createTempFile("qrcode", ".png", qr.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so every module of the code is kept exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The image button leads to startScan, whose picker Intent is taken here.
        qr.findViewById(R.id.btn_image).performClick();
        Intent picker = shadowOf(qr).getNextStartedActivityForResult().intent;
        // This reaches onActivityResult with request 1, and the decode runs there synchronously,
        // so the caller can check the toast or the started Intent right after pick returns.
        shadowOf(qr).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }
}
