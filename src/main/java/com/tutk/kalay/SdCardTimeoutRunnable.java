/*
 * Ends an SD card wait on timeout. It hides the wait layout, progress view, status image and
 * status text together, so no earlier success or failure state stays on screen, then shows a short
 * timeout toast.
 */
package com.tutk.kalay;

import android.view.View;
import android.widget.Toast;

import com.tutk.shamolang.video.R;

class SdCardTimeoutRunnable implements Runnable {
    final SDCardInfoActivity activity;

    SdCardTimeoutRunnable(SDCardInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.waitLayout.setVisibility(View.GONE);
        activity.progressView.setVisibility(View.GONE);
        activity.statusImage.setVisibility(View.GONE);
        activity.statusText.setVisibility(View.GONE);
        Toast.makeText(activity, activity.getResources().getString(R.string.txtTimeout), Toast.LENGTH_SHORT).show();
    }
}
