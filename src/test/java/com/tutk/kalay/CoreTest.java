/*
 * Tests the core of device handling over the IOTC Camera layer. A device is stored in the
 * database, InitCamActivity loads it into its static cameras and devices lists, and the camera
 * then connects and reports a connected or wrong-password state. Further tests cover
 * WarningDialog's cancel count, the password dialog when no screen is open, and a setting sent to
 * the device and read back. waitFor, shared with other tests, polls a condition while running the
 * main looper.
 */
package com.tutk.kalay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.Packet;
import com.tutk.kalay.bean.PasswordCallback;
import com.tutk.kalay.bean.VideoApplication;
import com.tutk.kalay.camera.DeviceCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    static final String UID = "STANDINCAM01";

    /** Stores a device as NetworkChangeService does, starts InitCamActivity and connects the loaded camera. */
    DeviceInfo startWith(String password) {
        // Notification value 3 is stored here and read back as eventNotification.
        new DeviceDatabaseHelper(RuntimeEnvironment.getApplication())
                .insertDevice("Camera", UID, "", "", "admin", password, 3, 0, 0, 0);
        // Only create and start are run, which is enough for InitCamActivity to fill its static
        // cameras and devices lists.
        Robolectric.buildActivity(InitCamActivity.class).create().start();
        DeviceCamera camera = InitCamActivity.cameras.get(0);
        // The camera first connects by UID, then channel 0 is started with the view account and
        // password.
        camera.connect(camera.getUid());
        camera.start(0, "admin", password);
        return InitCamActivity.devices.get(0);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms real sleep, so about 5 s; idle() runs only the tasks already
        // due and does not move the clock.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a condition still false after all the rounds fails
        // the test.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void storedDeviceIsLoadedAndGoesOnline() throws Exception {
        DeviceInfo device = startWith("hk123456");
        assertEquals(1, InitCamActivity.devices.size());
        assertEquals(UID, device.devUid);
        assertEquals("admin", device.viewAcc);
        assertEquals("hk123456", device.viewPwd);
        assertEquals(3, device.eventNotification);
        assertEquals(1, device.notificationMode);
        // The same uuid links the DeviceInfo row to its loaded camera.
        assertEquals(device.uuid, InitCamActivity.cameras.get(0).getUuid());
        // selected turns true only after the device has accepted the login.
        waitFor(() -> device.selected);
        assertEquals("Online", device.connectionStatus);
    }

    @Test
    public void wrongPasswordIsReported() throws Exception {
        DeviceInfo device = startWith("wrong");
        waitFor(() -> "Wrong password".equals(device.connectionStatus));
        // A device that refused the password is never selected.
        assertTrue(!device.selected);
    }

    @Test
    public void warningDialogCancelIsReportedOnce() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        WarningDialog dialog = new WarningDialog(activity, "Remove?", "No", "Yes", true);
        int[] cancels = new int[1];
        dialog.setListener(new WarningDialog.OkCancelListener() {
            public void onOk() {
            }

            // onCancel dismisses the dialog itself; a count of 1 shows that neither the click nor
            // that dismiss reports a second cancel.
            public void onCancel() {
                cancels[0]++;
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.findViewById(com.tutk.shamolang.video.R.id.btnCancel).performClick();
        // Runs the work posted by the click before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cancels[0]);
    }

    @Test
    public void passwordDialogAskedWhenEveryScreenIsClosedIsSkipped() {
        // A fresh process has no screens; earlier tests' screens stay listed in this JVM.
        ((java.util.Stack<?>) ReflectionHelpers.getStaticField(VideoApplication.class, "activityStack")).clear();
        // One screen goes through its whole lifecycle, leaving no screen open when the dialog is
        // asked for.
        Robolectric.buildActivity(android.app.Activity.class).setup().pause().stop().destroy();
        VideoApplication.getInstance().showPasswordDialog(new PasswordCallback() {
            public void onPasswordEntered(String password) {
            }

            public void cancel() {
            }
        });
        // With no screen to show it on, no dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void settingIsSentAndReadBack() throws Exception {
        BlockingQueue<Integer> replies = new LinkedBlockingQueue<>();
        // The subclass watches replies of IOCTRL type 807 and reads a little-endian int at byte
        // offset 4; bytes 0x50, 0, 0, 0 there read as 80.
        DeviceCamera camera = new DeviceCamera("Camera", UID, "admin", "hk123456") {
            @Override
            public void receiveIOCtrlData(Camera c, int channel, int type, byte[] data) {
                // Calling super keeps the camera's own handling of every reply.
                super.receiveIOCtrlData(c, channel, type, data);
                if (type == 807) {
                    replies.add(Packet.byteArrayToInt_Little(data, 4));
                }
            }
        };
        camera.connect(UID);
        camera.start(0, "admin", "hk123456");
        camera.setMotionDetect(0, 80);
        camera.getMotionDetect();
        // poll waits up to 5 s and gives null on timeout, which fails the comparison.
        assertEquals(Integer.valueOf(80), replies.poll(5, TimeUnit.SECONDS));
        camera.resetDevice(0); // factory reset: leaves the stand-in device as other tests expect it
        // Ends the session so that a later test can connect afresh.
        camera.disconnect();
    }
}
