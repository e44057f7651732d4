package com.tutk.kalay;

import android.app.Activity;
import android.view.View;

/**
 * Closes the screen that owns the back button; the live view goes back to portrait instead.
 */
class BackClickListener implements View.OnClickListener {
    final Activity activity;

    BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity instanceof LiveViewActivity) {
            // The live view's landscape back returns to portrait, as its back key does.
            activity.runOnUiThread(new LandscapeRunnable2((LiveViewActivity) activity));
        } else {
            activity.finish();
        }
    }
}
