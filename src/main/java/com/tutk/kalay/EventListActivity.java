/*
 * Finds the device's camera in InitCamActivity.cameras by UID, puts both event fragments in one
 * container and switches between them with hide and show. searchEvents clears the lists, disables
 * the filter controls, shows the loading view, arms a 20-second timeout and asks the camera for
 * events. The camera's replies and state changes reach uiHandler through forward, and refreshView
 * later restores the controls and reloads the visible fragment. The cached model and version set
 * the firmware flags that decide whether convertKey or convertBytes shifts event times by a day.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.ImageView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.kalay.camera.DeviceCamera;
import com.tutk.kalay.fragment.FullTimeFragment;
import com.tutk.kalay.fragment.MotionFragment;
import com.tutk.shamolang.video.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * One device's events for a time range: recorded clips (listType 0) in FullTimeFragment and
 * motion snapshots (listType 1) in MotionFragment. Device replies go to uiHandler.
 */
public class EventListActivity extends Activity implements IRegisterIOTCListener, View.OnClickListener {
    /**
     * Static, so the values outlast this activity and are shared with other classes; each onCreate
     * recomputes both firmware flags.
     */
    public static boolean wrongFwFlag = false;
    static boolean generalWrongFwFlag = false;
    public static int downloadType = 0;
    public static int downloadMode = 0;

    /**
     * onClick sets filterMode to TIME; nothing in this class chooses CHANNEL.
     */
    enum EventListMode { CHANNEL, TIME }

    EventListMode filterMode = EventListMode.TIME;

    View filterButton, dateButton, typeButton, searchButton;
    View deleteButton, downloadButton, shareButton, exportButton;
    View channelFilterView, timeFilterView, popupLayout, maskView;
    View loadingView, timeoutView, listView, offlineLayout, noDataLayout;
    ViewPager timeWheel;

    /**
     * searchEvents sets searching, and nothing in this class clears it, so it has to be cleared
     * elsewhere before refreshView does anything.
     */
    boolean isFilterShown, isMaskShown, animating, loading, searching;
    int listType, channelId, timeRangeType, resultCount, resultOffset, scrollPosition, scrollOffset;
    int fullRecordCount, motionRecordCount;
    /**
     * startTime and endTime are the range loadEvents asks for; searchedStart and searchedEnd hold
     * the last range actually requested, so a new range can be told from a repeated one.
     */
    long startTime, endTime, searchedStart, searchedEnd;
    Calendar startCalendar, endCalendar;
    String deviceUid, deviceModel, deviceVersion;
    /**
     * Clips for type 0 and motion snapshots for the other type; getEvents and getEventList return
     * these same list objects.
     */
    List<EventItem> fullRecordList = new ArrayList<EventItem>();
    List<EventItem> motionRecordList = new ArrayList<EventItem>();
    List<EventItem> dataSource;

    EventListHandler uiHandler = new EventListHandler(this);
    Runnable timeoutRunnable = new EventListTimeoutTask(this);
    DeviceCamera camera;
    /**
     * Both fragments are created with the activity and added once, in onCreate.
     */
    private FullTimeFragment fullTimeFragment = new FullTimeFragment();
    private MotionFragment motionFragment = new MotionFragment();

    public class EventItem {
        public int channel;
        public int eventType;
        public int status;
        public AVIOCTRLDEFs.STimeDay eventTime;
        public Drawable thumbnail;
        /**
         * A random id fixed when the item is created, so two items with the same time still
         * differ.
         */
        private final String uuid = UUID.randomUUID().toString();

        EventItem(int channel, int eventType, AVIOCTRLDEFs.STimeDay eventTime, int status) {
            this.channel = channel;
            this.eventType = eventType;
            this.eventTime = eventTime;
            this.status = status;
        }

        EventItem(int channel, int eventType, AVIOCTRLDEFs.STimeDay eventTime, int status, Drawable thumbnail) {
            this(channel, eventType, eventTime, status);
            this.thumbnail = thumbnail;
        }

        public String getUuid() {
            return uuid;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list);
        filterButton = findViewById(R.id.btn_event_filter);
        dateButton = findViewById(R.id.btn_event_date);
        typeButton = findViewById(R.id.btn_event_type);
        searchButton = findViewById(R.id.btn_time_filter_ok);
        deleteButton = findViewById(R.id.btn_event_delete);
        downloadButton = findViewById(R.id.btn_event_download);
        shareButton = findViewById(R.id.btn_event_share);
        exportButton = findViewById(R.id.btn_event_export);
        channelFilterView = findViewById(R.id.layout_channel_filter);
        timeFilterView = findViewById(R.id.layout_time_filter);
        popupLayout = findViewById(R.id.layout_event_popup);
        maskView = findViewById(R.id.view_event_mask);
        loadingView = findViewById(R.id.layout_event_loading);
        timeoutView = findViewById(R.id.txt_event_timeout);
        listView = findViewById(R.id.layout_event_list);
        offlineLayout = findViewById(R.id.txt_event_offline);
        noDataLayout = findViewById(R.id.txt_event_no_data);
        timeWheel = (ViewPager) findViewById(R.id.wheel_event_time);
        timeWheel.setAdapter(new TimeWheelAdapter(getResources().getStringArray(R.array.event_time_ranges)));

        ImageView allIcon = (ImageView) findViewById(R.id.img_event_all);
        ImageView motionIcon = (ImageView) findViewById(R.id.img_event_motion);
        ImageView archiveIcon = (ImageView) findViewById(R.id.img_event_archive);
        allIcon.setOnTouchListener(new FullTimeTouchListener(this, allIcon, motionIcon, archiveIcon));
        motionIcon.setOnTouchListener(new EventListMotionTouchListener(this, allIcon, archiveIcon, motionIcon));
        archiveIcon.setOnTouchListener(new EventListArchiveTouchListener(this, allIcon, motionIcon, archiveIcon));
        filterButton.setOnClickListener(this);
        searchButton.setOnClickListener(new EventListTimeFilterClickListener(this));
        findViewById(R.id.btn_time_filter_cancel).setOnClickListener(new EventListFilterHolder(this));
        maskView.setOnTouchListener(new EventListTouchListener(this));

        Bundle extras = getIntent().getExtras();
        // dev_uid is expected: if it is missing, the loop throws as soon as any camera is listed.
        deviceUid = extras.getString("dev_uid");
        channelId = extras.getInt("camera_channel");
        for (DeviceCamera cam : InitCamActivity.cameras) {
            if (deviceUid.equalsIgnoreCase(cam.getUid())) {
                camera = cam;
                camera.registerIOTCListener(this);
                break;
            }
        }

        // The fragments get a copy of all intent extras plus isSupport, which is false when no
        // camera matched.
        Bundle args = new Bundle(extras);
        args.putBoolean("isSupport", camera != null && camera.supportsPlayback(channelId));
        fullTimeFragment.setArguments(args);
        motionFragment.setArguments(args);
        // The full-time fragment is shown first; the motion fragment is added hidden.
        getFragmentManager().beginTransaction().add(R.id.layout_event_list, fullTimeFragment)
                .add(R.id.layout_event_list, motionFragment).hide(motionFragment).commit();

        endTime = System.currentTimeMillis();
        // The default range is the last 12 hours: 12 × 3600 × 1000 = 43200000 ms.
        startTime = endTime - 12 * 3600 * 1000L;
        deviceModel = (String) PreferenceUtil.getSharedValue(this, "sp_device_model_" + deviceUid, "");
        deviceVersion = (String) PreferenceUtil.getSharedValue(this, "sp_device_version_" + deviceUid, "");
        // Based on the values cached from an earlier 817 reply.
        generalWrongFwFlag = checkGeneralWrongFw();
        wrongFwFlag = checkWrongFw();
        if (camera != null) {
            // Requested on every open, whatever the cache holds.
            camera.requestServiceStatus();
            if (TextUtils.isEmpty(deviceModel)) {
                // The search follows the 817 reply, once the firmware flags are known.
                loadingView.setVisibility(View.VISIBLE);
                camera.requestDeviceInfo();
                return;
            }
        }
        // Also reached when no camera matched; the search then skips requestEventList, and only
        // the timeout ends the loading state.
        loadEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending search timeout must not run after the activity is gone.
        uiHandler.removeCallbacks(timeoutRunnable);
        if (camera != null) {
            camera.unregisterIOTCListener(this);
        }
    }

    /** Opens the time filter panel over the list. */
    @Override
    public void onClick(View view) {
        // Only the time filter opens; the channel filter view is left as it is.
        filterMode = EventListMode.TIME;
        isFilterShown = true;
        isMaskShown = true;
        maskView.setVisibility(View.VISIBLE);
        timeFilterView.setVisibility(View.VISIBLE);
        timeFilterView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottombar_slide_show));
    }

    /**
     * Type 0 fills fullRecordList and any other value fills motionRecordList. Example: a first
     * type 0 search over a new range clears both lists; the same range searched again with type 1
     * clears only the motion list, so the clips are kept.
     */
    void searchEvents(long start, long end, int type, int channel) {
        searching = true;
        loading = true;
        // A new range empties the other tab too, so it searches that range when it is shown.
        if (start != searchedStart || end != searchedEnd) {
            (type == 0 ? motionRecordList : fullRecordList).clear();
        }
        searchedStart = start;
        searchedEnd = end;
        (type == 0 ? fullRecordList : motionRecordList).clear();
        filterButton.setEnabled(false);
        dateButton.setEnabled(false);
        typeButton.setEnabled(false);
        searchButton.setEnabled(false);
        // The list stays hidden while pages change it, until the last page reloads the fragment.
        listView.setVisibility(View.GONE);
        timeoutView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // Removing the old timeout first means repeated searches keep one timeout, restarted at 20
        // s.
        uiHandler.removeCallbacks(timeoutRunnable);
        uiHandler.postDelayed(timeoutRunnable, 20000);
        if (camera != null) {
            // With no camera nothing is sent, and only the timeout ends the wait.
            camera.requestEventList(start, end, type, channel);
        }
    }

    void loadEvents() {
        // Uses the current range, tab type and channel.
        searchEvents(startTime, endTime, listType, channelId);
    }

    /** Shows the list again once a search has ended. */
    void refreshView() {
        // While a search is still marked as running, this does nothing and the list and controls
        // stay as they are.
        if (!searching) {
            loading = false;
            loadingView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            filterButton.setEnabled(true);
            dateButton.setEnabled(true);
            typeButton.setEnabled(true);
            searchButton.setEnabled(true);
            if (listType == 0) {
                loadFullRecord();
            } else {
                loadMotionRecord();
            }
        }
    }

    void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    void loadFullRecord() {
        // commitAllowingStateLoss lets the switch happen after the activity state has been saved,
        // for example when a reply arrives in the background; the switch may then be lost on
        // restore.
        getFragmentManager().beginTransaction().hide(motionFragment).show(fullTimeFragment).commitAllowingStateLoss();
        fullTimeFragment.loadEvents();
    }

    void loadMotionRecord() {
        getFragmentManager().beginTransaction().hide(fullTimeFragment).show(motionFragment).commitAllowingStateLoss();
        motionFragment.refreshData();
    }

    public List<EventItem> getEvents() {
        return fullRecordList;
    }

    public List<EventItem> getEventList() {
        return motionRecordList;
    }

    void showCustomTimeRange() {
        View view = getLayoutInflater().inflate(R.layout.dialog_event_time, null);
        // Today from 00:00:00 to 23:59:59, with milliseconds left from the current time;
        // afterwards only the pickers change the dates, and the times of day stay.
        startCalendar = Calendar.getInstance();
        startCalendar.set(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH),
                startCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        endCalendar = Calendar.getInstance();
        endCalendar.set(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH),
                endCalendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        initDatePicker((DatePicker) view.findViewById(R.id.date_event_start), startCalendar);
        initDatePicker((DatePicker) view.findViewById(R.id.date_event_end), endCalendar);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        view.findViewById(R.id.btn_event_time_ok).setOnClickListener(new EventTimeConfirmListener(this, dialog));
        view.findViewById(R.id.btn_event_time_cancel).setOnClickListener(new EventDialogDismissListener(this, dialog));
        dialog.show();
    }

    /**
     * Each picker writes straight into its calendar, so the calendars hold the picked dates.
     */
    private void initDatePicker(DatePicker picker, Calendar calendar) {
        picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                new EventDateChangedListener(calendar));
    }

    /** Model name: the bytes up to the first zero. */
    static String parseModel(byte[] model) {
        // Stops at the first 0 or at the end of the array; e.g. {'A','B',0,'C'} gives "AB",
        // decoded with the platform charset.
        int length = 0;
        while (length < model.length && model[length] != 0) {
            length++;
        }
        return new String(model, 0, length);
    }

    /** Version code as four dotted bytes, highest first. */
    static String parseVersion(EventListActivity activity, int version) {
        return ((version >>> 24) & 0xFF) + "." + ((version >>> 16) & 0xFF) + "." + ((version >>> 8) & 0xFF) + "." + (version & 0xFF);
    }

    /** Firmware versions listed in R.array.wrong_fw_versions shift event days before 2021-03-01. */
    boolean checkWrongFw() {
        // An exact match against each listed string; an empty array gives false.
        return Arrays.asList(getResources().getStringArray(R.array.wrong_fw_versions)).contains(deviceVersion);
    }

    /** Models listed in R.array.general_wrong_fw_models shift every event day. */
    boolean checkGeneralWrongFw() {
        return Arrays.asList(getResources().getStringArray(R.array.general_wrong_fw_models)).contains(deviceModel);
    }

    /** Moves times before 2021-03-01 a day on; the event's own time is sent back as event_time1. */
    static byte[] convertKey(EventListActivity activity, byte[] time) {
        // Times before the cutoff get 86400000 ms, one day, added and are re-encoded; later times
        // come back as the same array.
        long millis = new AVIOCTRLDEFs.STimeDay(time).getTimeInMillis();
        return millis < 1614528000000L ? AVIOCTRLDEFs.STimeDay.parseContent(millis + 86400000L) : time;
    }

    byte[] convertBytes(byte[] time) {
        // Unlike convertKey, this shifts every time forward by one day, whatever its value.
        return AVIOCTRLDEFs.STimeDay.parseContent(new AVIOCTRLDEFs.STimeDay(time).getTimeInMillis() + 86400000L);
    }

    private void forward(int what, int channel, byte[] data) {
        // what is the reply type or state; the bundle holds sessionChannel and data.
        Bundle bundle = new Bundle();
        bundle.putInt("sessionChannel", channel);
        bundle.putByteArray("data", data);
        Message msg = uiHandler.obtainMessage(what);
        msg.setData(bundle);
        uiHandler.sendMessage(msg);
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int type, byte[] data) {
        // Every command type from this camera is forwarded, and uiHandler chooses which ones to
        // handle.
        if (this.camera == camera) {
            forward(type, avChannel, data);
        }
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
        if (this.camera == camera) {
            // Session states go out with channel 0 and no data, using the same what field as
            // command types.
            forward(resultCode, 0, null);
        }
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        // Channel states are forwarded only for the channel this list shows.
        if (this.camera == camera && avChannel == channelId) {
            forward(resultCode, avChannel, null);
        }
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, int width, int height, boolean isIFrame) {
    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] data, int timestamp, int size, byte[] frameInfo, boolean isKeyFrame, int nextFrame) {
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNumber, int totalFrameCount, int incompleteFrameCount) {
    }

    @Override
    public void retStartChannel(Camera camera, int avChannel, int result) {
    }

    @Override
    public void retStartListen(Camera camera, int avChannel, Boolean result) {
    }

    @Override
    public void debugChannelInfo(Camera camera, int avChannel, int info) {
    }

    @Override
    public void debugSessionInfo(Camera camera, int info) {
    }

    @Override
    public void debugIOCtrlData(Camera camera, int avChannel, int type, int result, byte[] data) {
    }
}
