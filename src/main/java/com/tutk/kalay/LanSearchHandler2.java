/*
 * Receives message 100 from LanSearchRunnable and rebuilds the list with setupList on this
 * handler's thread; other codes are ignored.
 */
package com.tutk.kalay;

import android.os.Handler;
import android.os.Message;

class LanSearchHandler2 extends Handler {
    final LanSerchActivity2 activity;

    LanSearchHandler2(LanSerchActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 100) {
            activity.setupList();
        }
    }
}
