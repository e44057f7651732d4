package com.tutk.kalay;

import android.content.Intent;

/**
 * Posted by openLiveViewDelayed: rebuilds the device list, then opens the device the intent names.
 */
class DelayedLiveViewTask implements Runnable {
    final NewMultiViewActivity activity;
    final Intent intent;

    DelayedLiveViewTask(NewMultiViewActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        activity.deviceListFragment.autoAddDevice(intent.getStringExtra("dev_uid"), intent);
    }
}
