/*
 * Puts the time-sync-failed text into the edit screen's time field, and does nothing when that
 * field is null.
 */
package com.tutk.kalay;

import com.tutk.shamolang.video.R;

final class TimeSyncFailedRunnable implements Runnable {

    final EditDeviceActivity activity;

    TimeSyncFailedRunnable(EditDeviceActivity editdeviceactivity) {
        super();
        activity = editdeviceactivity;
    }

    public void run() {
        if(activity.timeText != null) {
            activity.timeText.setText(activity.getResources().getString(R.string.txtTimeSyncFailed));
        }
    }
}
