package com.tutk.kalay;

import android.app.Activity;
import android.widget.Toast;

import com.tutk.shamolang.video.R;

/**
 * Runs when the SD-card request times out.
 */
class SdCardTimeoutRunnable implements Runnable {
    final SDCardInfoActivity activity;

    SdCardTimeoutRunnable(SDCardInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // All result views are hidden, so no stale success or failure stays on screen under the
        // toast.
        activity.waitLayout.setVisibility(8);
        activity.progressView.setVisibility(8);
        activity.statusImage.setVisibility(8);
        activity.statusText.setVisibility(8);
        Activity ctx = activity;
        Toast.makeText(ctx, ctx.getResources().getString(R.string.txtTimeout), Toast.LENGTH_SHORT).show();
    }
}
