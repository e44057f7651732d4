package com.tutk.kalay;

/**
 * A Runnable wrapper so that requestRecordingMode can be posted.
 */
class EditDeviceRefreshRunnable implements Runnable {
    final EditDeviceActivity activity;

    EditDeviceRefreshRunnable(EditDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.requestRecordingMode();
    }
}
