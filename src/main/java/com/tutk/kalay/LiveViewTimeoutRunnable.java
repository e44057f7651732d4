/*
 * Acts on a live view timeout: logs it, shows a short timeout toast, then calls exitOnBack(1) on
 * the activity.
 */
package com.tutk.kalay;

import android.widget.Toast;

import com.tutk.shamolang.video.R;

final class LiveViewTimeoutRunnable implements Runnable {

    final LiveViewActivity activity;

    LiveViewTimeoutRunnable(LiveViewActivity liveviewactivity) {
        super();
        activity = liveviewactivity;
    }

    public void run() {
        DebugLog.log("LiveViewActivity", "==== delayRunIframe Run ====");
        Toast.makeText(activity, activity.getText(R.string.txtTimeout).toString(), Toast.LENGTH_SHORT).show();
        activity.exitOnBack(1);
    }
}
