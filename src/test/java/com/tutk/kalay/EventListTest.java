/*
 * Tests EventListActivity against a device whose recorded clips and motion snapshots lie at fixed
 * ages. Before each test the camera list and StandinDevice are reset, a camera is connected on
 * channel 0, and the list is opened with the extras it reads; the first search starts as it opens.
 * searchRange picks a time range through the filter dialog and waits until searching is false. The
 * tests cover clip and motion tabs, type filters, opening, saving and deleting a snapshot, and the
 * day an older firmware is asked for.
 */
package com.tutk.kalay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;
import com.tutk.kalay.camera.DeviceCamera;
import com.tutk.kalay.fragment.MotionFragment;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandinDevice;

@RunWith(RobolectricTestRunner.class)
public class EventListTest {
    // Its events (settings file): clips 2, 10, 22 and 50 h ago, motion events 0.5, 6, 18 and 30 h ago.
    static final String UID = "STANDINCAM01";
    /**
     * A new activity for each test, built in openEventList.
     */
    EventListActivity activity;

    @Before
    public void openEventList() throws Exception {
        StandinDevice.reset();
        InitCamActivity.cameras.clear();
        DeviceCamera camera = new DeviceCamera("Camera", UID, "admin", "hk123456");
        InitCamActivity.cameras.add(camera);
        camera.connect(UID);
        camera.start(0, "admin", "hk123456");
        // The list is opened only once channel 0 is connected, so its first search runs on a live
        // session.
        waitFor(() -> camera.isChannelConnected(0));
        // The keys are those EventListActivity reads for the device, its channel and the login.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventListActivity.class)
                .putExtra("dev_uid", UID).putExtra("dev_uuid", camera.getUuid()).putExtra("dev_nickname", "Camera")
                .putExtra("view_acc", "admin").putExtra("view_pwd", "hk123456").putExtra("camera_channel", 0);
        activity = Robolectric.buildActivity(EventListActivity.class, intent).setup().get();
    }

    @After
    public void forgetDevices() {
        InitCamActivity.cameras.clear();
        StandinDevice.reset();
    }

    /**
     * The same polling as CoreTest.waitFor: up to 500 rounds of 10 ms, running due main-looper
     * tasks.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    int clipRows() {
        ListView list = activity.findViewById(R.id.lstEventList);
        // Counts 0 while no adapter has been set.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /**
     * The asserted counts follow the event ages listed above: the opening range gives two clips,
     * and item 1 gives three clips and three motion events.
     */
    void searchRange(int wheelItem) throws InterruptedException {
        activity.findViewById(R.id.btn_event_filter).performClick();
        activity.timeWheel.setCurrentItem(wheelItem);
        activity.findViewById(R.id.btn_time_filter_ok).performClick();
        waitFor(() -> !activity.searching);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listsTheDevicesClipsAndSnapshotsOfTheRange() throws Exception {
        // Waits for the search that opening the screen started.
        waitFor(() -> !activity.searching && clipRows() == 2);
        AppLauncherTest.save(activity.getWindow().getDecorView(), "event-list");
        assertEquals(1, EventListActivity.downloadMode);
        // A finished search is not wiped by its timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals(2, clipRows());
        // The timeout label stays hidden after a search that finished in time.
        assertEquals(View.GONE, activity.findViewById(R.id.txt_event_timeout).getVisibility());

        searchRange(1);
        assertEquals(3, clipRows());
        ListView list = activity.findViewById(R.id.lstEventList);
        // The view password is not written to the log.
        for (ShadowLog.LogItem line : ShadowLog.getLogsForTag("FullTimeFragment")) {
            assertFalse(line.msg.contains("hk123456"));
        }
        // Filtering by one type and then by all (2) brings every clip back.
        Filter filter = ((Filterable) list.getAdapter()).getFilter();
        filter.filter("1");
        // Filtering runs asynchronously, so the row count is polled after each filter call.
        waitFor(() -> clipRows() == 0);
        filter.filter("2");
        waitFor(() -> clipRows() == 3);
        list.performItemClick(null, 0, 0);
        Intent play = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PlaybackActivity.class.getName(), play.getComponent().getClassName());
        // The clip's time reaches PlaybackActivity as the raw bytes of its eventTime.
        assertArrayEquals(activity.getEvents().get(0).eventTime.toByteArray(), play.getByteArrayExtra("event_time2"));

        View motionTab = activity.findViewById(R.id.img_event_motion);
        // An ACTION_DOWN alone switches the tab, which also starts that tab's search.
        motionTab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitFor(() -> !activity.searching);
        // The motion tab keeps the item 1 range chosen before, so it lists three events.
        assertEquals(3, activity.getEventList().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recycler_view_motion).getVisibility());
        // A new range on this tab leaves the other none of the old range's clips.
        searchRange(0);
        assertEquals(2, activity.getEventList().size());
        // Searching a new range on the motion tab also empties the clip list.
        assertTrue(activity.getEvents().isEmpty());
        activity.findViewById(R.id.img_event_all).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitFor(() -> !activity.searching && clipRows() == 2);
        // After range item 2 a dialog is open, and it is saved as
        // target/screen-event-time-dialog.png.
        searchRange(2);
        shadowOf(Looper.getMainLooper()).idle();
        AppLauncherTest.save(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "event-time-dialog");
    }

    @Test
    public void snapshotOpensSavesAndDeletes() throws Exception {
        // Storage permissions let the app write the snapshot under external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        activity.findViewById(R.id.img_event_motion)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // With the opening range the motion tab holds two snapshots.
        waitFor(() -> !activity.searching && activity.getEventList().size() == 2);
        // The newest snapshot's time is kept so that its later absence can be checked.
        String newest = activity.getEventList().get(0).eventTime.getLocalTime3();
        // The motion fragment's view made again (the fragment kept) lays its rows out too.
        FragmentManager fragments = activity.getFragmentManager();
        Fragment motionList = fragments.getFragments().stream().filter(f -> f instanceof MotionFragment).findFirst().get();
        fragments.beginTransaction().detach(motionList).commitNow();
        // commitNow applies each transaction at once, so the view is rebuilt before the grid is
        // looked up.
        fragments.beginTransaction().attach(motionList).commitNow();
        RecyclerView grid = activity.findViewById(R.id.recycler_view_motion);
        // Waits until the grid has laid out a holder at position 1.
        waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_recycler_img1).performClick();
        // The snapshot opens with a plain startActivity, not for a result.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MotionEventActivity.class.getName(), opened.getComponent().getClassName());

        MotionEventActivity motion = Robolectric.buildActivity(MotionEventActivity.class, opened).setup().get();
        // The snapshot is expected under DCIM/Camera/<UID>/ and is named after the newest event's
        // local time.
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + UID + "/"
                + activity.getEventList().get(0).eventTime.getLocalTime2() + ".jpg");
        ImageView image = motion.findViewById(R.id.image_motion);
        // The image loads asynchronously; once it shows, the file must already hold data.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        assertTrue(picture.length() > 0);

        motion.findViewById(R.id.tv_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(motion.getString(R.string.txt_event_download_success), ShadowToast.getTextOfLatestToast());

        motion.findViewById(R.id.tv_delete).performClick();
        // Deleting closes the screen and removes the event from the list, so two entries become
        // one.
        waitFor(() -> motion.isFinishing() && activity.getEventList().size() == 1);
        assertFalse(picture.exists());
        searchRange(1);
        // A new item 1 search gets two snapshots where the earlier test saw three, and none of
        // them has the deleted one's time.
        assertEquals(2, activity.getEventList().size());
        for (EventListActivity.EventItem item : activity.getEventList()) {
            assertFalse(newest.equals(item.eventTime.getLocalTime3()));
        }
    }

    @Test
    public void olderFirmwareAsksForTheDayBeforeAcrossMonthAndYear() throws Exception {
        waitFor(() -> !activity.searching);
        // A static flag; it is set back to false before the assertions so it doesn't reach other
        // tests.
        EventListActivity.wrongFwFlag = true;
        // Shown on 2021-01-01 10:00 (UTC), so kept by the device on 2020-12-31.
        AVIOCTRLDEFs.STimeDay shown = new AVIOCTRLDEFs.STimeDay(AVIOCTRLDEFs.STimeDay.parseContent(1609495200000L));
        activity.getEvents().clear();
        // Only this one event is listed, so row 0 is the clip that is opened.
        activity.getEvents().add(activity.new EventItem(0, 0, shown, 0));
        activity.loadFullRecord();
        ((ListView) activity.findViewById(R.id.lstEventList)).performItemClick(null, 0, 0);
        byte[] clip = shadowOf(activity).getNextStartedActivityForResult().intent.getByteArrayExtra("event_time1");

        activity.getEventList().clear();
        activity.getEventList().add(activity.new EventItem(0, 1, shown, 0));
        // The motion list is reloaded with a single snapshot of the same time.
        activity.loadMotionRecord();
        RecyclerView grid = activity.findViewById(R.id.recycler_view_motion);
        waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_recycler_img1).performClick();
        // A snapshot opens with a plain startActivity, so its Intent is read with
        // getNextStartedActivity.
        byte[] snapshot = shadowOf(activity).getNextStartedActivity().getByteArrayExtra("event_time1");
        EventListActivity.wrongFwFlag = false;
        // For both requests the year (a little-endian short at offset 0) is 2020, the month at 2
        // is 12, the day at 3 is 31 and the hour at 5 stays 10, so only the date moved back a day,
        // across both month and year.
        for (byte[] asked : new byte[][] {clip, snapshot}) {
            assertEquals(2020, Packet.byteArrayToShort_Little(asked, 0));
            assertEquals(12, asked[2]);
            assertEquals(31, asked[3]);
            assertEquals(10, asked[5]);
        }
    }
}
