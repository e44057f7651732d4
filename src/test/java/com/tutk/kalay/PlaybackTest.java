/*
 * Drives the event list and playback screens under Robolectric against the simulated cameras of
 * StandinDevice, checking play, pause, seek and end, downloads over both download types, a failed
 * download and snapshot naming. Before each test, openEventList resets StandinDevice and the
 * static InitCamActivity.cameras list, logs a DeviceCamera in on channel 0 and builds
 * EventListActivity; after each test, forgetDevices undoes this. openNewestClip waits for the
 * list's search, taps row 0 and builds PlaybackActivity from the Intent the list started. waitFor
 * alternates real sleeps with running the main looper's queue, so both asynchronous device answers
 * and the UI updates posted from them can happen while it polls.
 */
package com.tutk.kalay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SeekBar;

import com.tutk.IOTC.NewMediaCodecMonitor;
import com.tutk.kalay.camera.CommandBuilder;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandinDevice;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaybackTest {
    // Its settings: clips 2 and 10 h ago, files sent as frames on an AV channel (download type 1).
    static final String UID = "STANDINCAM01";
    /**
     * The logged-in camera, also held in the static InitCamActivity.cameras list, which is why
     * both setup and teardown clear that list.
     */
    DeviceCamera camera;
    EventListActivity list;

    @Before
    public void openEventList() throws Exception {
        openEventList(UID, "hk123456");
    }

    /**
     * Resets StandinDevice and the camera list first, so nothing from an earlier test or device
     * stays behind; grants storage write permission and creates DCIM under external storage before
     * any screen opens.
     */
    void openEventList(String uid, String password) throws Exception {
        StandinDevice.reset();
        InitCamActivity.cameras.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        camera = new DeviceCamera("Camera", uid, "admin", password);
        InitCamActivity.cameras.add(camera);
        camera.connect(uid);
        camera.start(0, "admin", password);
        // The list screen is built only after channel 0 reports connected, so it starts against a
        // live session.
        waitFor(() -> camera.isChannelConnected(0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventListActivity.class)
                .putExtra("dev_uid", uid).putExtra("dev_uuid", camera.getUuid()).putExtra("dev_nickname", "Camera")
                .putExtra("view_acc", "admin").putExtra("view_pwd", password).putExtra("camera_channel", 0);
        // Extras carry the same uid, password and channel 0 as the login above.
        list = Robolectric.buildActivity(EventListActivity.class, intent).setup().get();
    }

    @After
    public void forgetDevices() {
        // Also called by hand in rdtClipDownloadIsKeptAsTheMp4ItComesAs to swap devices in the
        // middle of a test.
        camera.disconnect();
        InitCamActivity.cameras.clear();
        StandinDevice.reset();
    }

    /**
     * Polls up to 1000 rounds of a 10 ms sleep plus a main-looper idle, about 10 s of sleep at
     * most; the condition is checked once more after the loop, so one that first holds on the last
     * round still passes.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Whether ffprobe reads the file as an MP4 with a video stream. */
    static boolean isMp4(File file) throws Exception {
        // Runs the ffprobe binary from the PATH; with default=nw=1 each value prints as a bare
        // key=value line, and readAllBytes returns only once ffprobe closes its output.
        Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=format_name:stream=codec_type",
                "-of", "default=nw=1", file.getPath()).start();
        String found = new String(ffprobe.getInputStream().readAllBytes());
        return found.contains("format_name=mov,mp4") && found.contains("codec_type=video");
    }

    PlaybackActivity openNewestClip() throws InterruptedException {
        ListView rows = list.findViewById(R.id.lstEventList);
        // Row 0 is tapped only once searching is false and the adapter has at least one row.
        waitFor(() -> !list.searching && rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        shadowOf(rows).performItemClick(0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(PlaybackActivity.class, intent).setup().get();
    }

    @Test
    public void clipPlaysPausesSeeksAndEnds() throws Exception {
        PlaybackActivity playback = openNewestClip();
        NewMediaCodecMonitor monitor = (NewMediaCodecMonitor) playback.findViewById(R.id.hardMonitor);
        // Ready means a decoded frame is on the monitor and the seek bar's max equals
        // StandinDevice.CLIP_SECONDS; the end label then reads 00:00:06.
        waitFor(() -> monitor.getBitmap() != null && playback.seekProgress.getMax() == StandinDevice.CLIP_SECONDS);
        assertEquals("00:00:06", playback.seekEndText.getText().toString());
        AppLauncherTest.save(playback.getWindow().getDecorView(), "playback");

        // The first click pauses; 2 is the playState value this test waits for.
        playback.playPauseButton.performClick();
        waitFor(() -> PlaybackActivity.playState == 2);
        String pausedAt = playback.seekStartText.getText().toString();
        // A drag is replayed through the seek bar's own listener: start tracking, move to second
        // 5, stop tracking, then 500 ms of looper time before play is pressed again.
        SeekBar.OnSeekBarChangeListener seek = shadowOf(playback.seekProgress).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(playback.seekProgress);
        playback.seekProgress.setProgress(5);
        seek.onStopTrackingTouch(playback.seekProgress);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        playback.playPauseButton.performClick();
        // The clip goes on from the second it was moved to, then ends.
        waitFor(() -> !pausedAt.equals(playback.seekStartText.getText().toString()));
        // Playback resumed from the dragged position, not from where it was paused.
        assertEquals("00:00:05", playback.seekStartText.getText().toString());
        waitFor(() -> ShadowToast.showedToast(playback.getString(R.string.tips_play_record_end)));
    }

    @Test
    public void clipDownloadsToAnMp4ThatFfmpegWrote() throws Exception {
        PlaybackActivity playback = openNewestClip();
        File mp4 = new File(playback.getLocalVideoPath());
        playback.downloadIcon.performClick();
        // Done means downloadPath is set, the file it names no longer exists and the MP4 at
        // getLocalVideoPath does.
        waitFor(() -> playback.downloadPath != null && !new File(playback.downloadPath).exists() && mp4.exists());
        assertTrue(ShadowToast.showedToast(playback.getString(R.string.txt_event_download_success)));
        assertEquals(playback.getString(R.string.txt_event_has_download), playback.downloadStatusText.getText().toString());
        byte[] head = new byte[8];
        try (FileInputStream in = new FileInputStream(mp4)) {
            in.read(head);
        }
        // An MP4 file opens with a 4-byte box size followed by the box type "ftyp", so bytes 4 to
        // 7 are compared.
        assertEquals("ftyp", new String(head, 4, 4));
    }

    @Test
    public void rdtClipDownloadIsKeptAsTheMp4ItComesAs() throws Exception {
        // STANDINCAM02 hands files out through RDT (download type 0); the app stores them as they come.
        forgetDevices();
        openEventList("STANDINCAM02", "garden2024");
        PlaybackActivity playback = openNewestClip();
        playback.downloadIcon.performClick();
        waitFor(() -> ShadowToast.showedToast(playback.getString(R.string.txt_event_download_success)));
        // The static downloadType is checked after the download, as set while using this device.
        assertEquals(0, EventListActivity.downloadType);
        // The stored file is checked with ffprobe, not by its header bytes.
        assertTrue(isMp4(new File(playback.getLocalVideoPath())));
    }

    @Test
    public void downloadOfAClipGoneFromTheDeviceShowsFailure() throws Exception {
        PlaybackActivity playback = openNewestClip();
        // Sends IO control 1892 with the clip's eventTime2 bytes wrapped by CommandBuilder before
        // the download, which must then end in the failure toast.
        camera.sendIOCtrl(0, 1892, CommandBuilder.build(0, 0, playback.eventTime2.toByteArray()));
        playback.downloadIcon.performClick();
        waitFor(() -> ShadowToast.showedToast(playback.getString(R.string.txt_event_download_failed)));
    }

    @Test
    public void seekBarLetGoBeforeTheLengthIsKnownFollowsTheClipAgain() throws Exception {
        PlaybackActivity playback = openNewestClip();
        // The clip's length (827) has not come yet.
        playback.videoTotalTime = 0;
        SeekBar.OnSeekBarChangeListener seek = shadowOf(playback.seekProgress).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(playback.seekProgress);
        seek.onStopTrackingTouch(playback.seekProgress);
        // Progress at the moment of release; the bar must later rise past it, so it kept following
        // the playing clip.
        int letGoAt = playback.seekProgress.getProgress();
        waitFor(() -> playback.seekProgress.getProgress() > letGoAt);
    }

    @Test
    public void clipOfACameraGoneFromTheListOpens() throws Exception {
        ListView rows = list.findViewById(R.id.lstEventList);
        waitFor(() -> !list.searching && rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        shadowOf(rows).performItemClick(0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The camera list is emptied after the Intent exists but before PlaybackActivity is built;
        // the snapshot name still comes out as UID, channel 0 and eventTime2.getLocalTime2().
        InitCamActivity.cameras.clear();
        PlaybackActivity playback = Robolectric.buildActivity(PlaybackActivity.class, intent).setup().get();
        assertTrue(playback.snapshotPath.endsWith("/" + UID + "_0_" + playback.eventTime2.getLocalTime2() + ".png"));
    }
}
