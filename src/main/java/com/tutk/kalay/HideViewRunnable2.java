/*
 * Hides the SD card activity's wait layout; SdCardFormatHandler posts it 1.5 seconds after message
 * 1.
 */
package com.tutk.kalay;

import android.view.View;

class HideViewRunnable2 implements Runnable {
    final SdCardFormatHandler handler;

    HideViewRunnable2(SdCardFormatHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.waitLayout.setVisibility(View.GONE);
    }
}
