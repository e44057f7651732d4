package com.tutk.kalay;

import android.os.Handler;
import android.os.Message;

/**
 * The main screen's handler; 103 follows a removed camera and re-renders the list.
 */
class HandlerCallback implements Handler.Callback {
    final NewMultiViewActivity activity;

    HandlerCallback(NewMultiViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 103 && activity.viewCallback != null) {
            activity.viewCallback.refreshView();
        }
        return true;
    }
}
