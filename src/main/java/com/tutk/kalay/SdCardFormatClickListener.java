package com.tutk.kalay;

import android.view.View;

// Format button: with a card, shows the wait layout, sends 896 and arms a 20 s timeout; without
// one, shows the no-card toast.
class SdCardFormatClickListener implements View.OnClickListener {
    final SDCardInfoActivity activity;

    SdCardFormatClickListener(SDCardInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.sdCardAvailable) {
            activity.handler.post(new SdCardErrorRunnable(activity));
            return;
        }
        activity.waitLayout.setVisibility(View.VISIBLE);
        activity.progressView.setVisibility(View.VISIBLE);
        activity.statusImage.setVisibility(View.GONE);
        activity.statusText.setVisibility(View.GONE);
        activity.hideWait();
        activity.handler.postDelayed(activity.timeoutRunnable, 20000L);
        activity.camera.requestFormatExtStorage();
    }
}
