package com.tutk.kalay;

import android.os.Handler;

/**
 * The live view's second handler on the main thread; nothing is posted to it yet.
 */
class UiHandler extends Handler {
    final LiveViewActivity activity;

    UiHandler(LiveViewActivity activity) {
        this.activity = activity;
    }
}
