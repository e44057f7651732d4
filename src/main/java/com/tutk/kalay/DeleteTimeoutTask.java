package com.tutk.kalay;

import android.view.View;
import android.widget.Toast;

import com.tutk.shamolang.video.R;

/**
 * Runs when the camera has not answered a 1890 or 1892 command of MotionEventActivity in time.
 */
class DeleteTimeoutTask implements Runnable {
    final MotionEventActivity activity;

    DeleteTimeoutTask(MotionEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressBar.setVisibility(View.INVISIBLE);
        Toast.makeText(activity, activity.getString(R.string.txtTimeout), Toast.LENGTH_SHORT).show();
    }
}
