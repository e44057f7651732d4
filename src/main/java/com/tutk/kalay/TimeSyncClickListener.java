/*
 * When tapped, sends the phone's current local date, time and UTC offset in seconds to the camera
 * through requestSchedule. Before sending, it arms the activity's timeSyncFailedRunnable and shows
 * the syncing text.
 */
package com.tutk.kalay;

import android.util.Log;
import android.view.View;

import com.tutk.shamolang.video.R;

import java.util.Calendar;
import java.util.TimeZone;

/** 设备时间同步点击事件 */
class TimeSyncClickListener implements View.OnClickListener {
    final EditDeviceActivity activity;

    TimeSyncClickListener(EditDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // timeSyncFailedRunnable runs 20 s later whether or not the camera answers.
        activity.uiHandler.postDelayed(activity.timeSyncFailedRunnable, 20 * 1000);
        if (activity.timeText != null) {
            // The syncing text appears only when the time view exists.
            activity.timeText.setText(activity.getResources().getString(R.string.txtTimeSyncing));
        }
        // 时间同步
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so May reads 4 and is sent as 5.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        // The offset includes daylight saving at the current instant and is converted from ms to
        // seconds; for example, UTC+8 gives 28 800 000 ms, sent as 28800.
        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
        Log.i("EditDeviceActivity", "时间同步，年：" + year + "，月：" + month + "，日：" + day + "，时：" + hour + "，分：" + minute + "，秒：" + second + "，Offset：" + offset);
        activity.camera.requestSchedule(year, month, day, hour, minute, second, 1, offset);
    }
}
