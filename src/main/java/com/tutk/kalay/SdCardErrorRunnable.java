/*
 * Shows a short toast on the SD card activity saying the card details could not be obtained; it
 * can be posted to run later.
 */
package com.tutk.kalay;

import android.widget.Toast;

import com.tutk.shamolang.video.R;

class SdCardErrorRunnable implements Runnable {
    final SDCardInfoActivity activity;

    SdCardErrorRunnable(SDCardInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, activity.getResources().getString(R.string.txt_Cannot_obtain_SDCard), Toast.LENGTH_SHORT).show();
    }
}
