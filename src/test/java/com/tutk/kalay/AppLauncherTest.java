/*
 * Drives the app from its launch Intent through the splash screen, the privacy dialog and the main
 * screen, and saves each one as a PNG. Before launch it stores two devices in the database, marks
 * external storage as mounted, and makes the activity manager report NewMultiViewActivity as the
 * top task. start follows the Intents the app itself sends by building the activity class each one
 * names. The test ends once the main screen has marked both devices as selected.
 */
package com.tutk.kalay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.tutk.shamolang.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app from its launcher as Android would, on a phone that has added the two stand-in
 * cameras before, accepts the privacy dialog and saves each screen as target/screen-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncherTest {

    /**
     * The view must already be laid out, because createBitmap throws for a zero width or height.
     */
    static void save(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory; mkdirs does nothing if the folder is
        // there.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static Activity start(Intent intent) throws Exception {
        // asSubclass throws if the named class is not an Activity; setup() takes the screen
        // through create, start and resume.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void startsFromTheLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Mounted storage lets the app use its external storage folders during startup.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Two devices are in the database before launch, so the main screen has both to load.
        new DeviceDatabaseHelper(app).addDevice("Front door", "STANDINCAM01", "", "", "admin", "hk123456", 3, 0, 0, 0);
        new DeviceDatabaseHelper(app).addDevice("Garden", "STANDINCAM02", "", "", "admin", "garden2024", 3, 0, 0, 0);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, NewMultiViewActivity.class);
        // Code that asks the activity manager for running tasks sees NewMultiViewActivity on top.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        // The same Intent the home screen uses to start the app.
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        save(splash.getWindow().getDecorView(), "1-splash");
        // Two seconds of looper time run the splash screen's delayed step, which opens the privacy
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        save(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "2-privacy");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_enter).performClick();

        // Accepting the dialog starts the next screen, which start builds from the recorded
        // Intent.
        Activity main = start(shadowOf(splash).getNextStartedActivity());
        // Up to 300 rounds of 10 ms real sleep and 50 ms of looper time, so 15 s of looper time,
        // ending early once both devices are selected.
        for (int i = 0; i < 300 && !(InitCamActivity.devices.get(0).selected && InitCamActivity.devices.get(1).selected); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(InitCamActivity.devices.get(1).selected);
        save(main.getWindow().getDecorView(), "3-main");
    }
}
