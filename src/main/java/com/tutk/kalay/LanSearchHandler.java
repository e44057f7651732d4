/*
 * Handler on LanSerchActivity that lets a posted message trigger view setup.
 */
package com.tutk.kalay;

import android.os.Handler;
import android.os.Message;

class LanSearchHandler extends Handler {
    final LanSerchActivity activity;

    LanSearchHandler(LanSerchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Message 100 builds the views through initViews; every other what value is ignored.
        if (msg.what == 100) {
            activity.initViews();
        }
    }
}
