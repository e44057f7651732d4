/*
 * Drives the SD card format result screen from messages on the activity's handler. Message 897
 * carries the device reply in a "data" byte array whose fifth byte is the result, and shows
 * success or failure. It then queues message 1, which hides the wait layout 1.5 seconds later, and
 * on success also message 2, which refreshes usage.
 */
package com.tutk.kalay;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.tutk.shamolang.video.R;

class SdCardFormatHandler extends Handler {
    final SDCardInfoActivity activity;

    SdCardFormatHandler(SDCardInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // Messages 1 and 2 are sent empty, so data is null for them. It is indexed only in the 897
        // branch, which needs at least five bytes.
        byte[] data = message.getData().getByteArray("data");
        int what = message.what;

        if (what == 1) {
            activity.handler.postDelayed(new HideViewRunnable2(this), 1500L);
            return;
        }
        if (what == 2) {
            activity.refreshUsage();
            return;
        }
        if (what != 897) {
            return;
        }

        activity.hideWait();

        byte formatResult = data[4];
        // Zero means success. Any other byte, such as 1, shows the failure icon and text and skips
        // the usage refresh.
        if (formatResult == 0) {
            activity.progressView.setVisibility(View.GONE);
            activity.statusImage.setVisibility(View.VISIBLE);
            activity.statusImage.setImageResource(R.drawable.ic_success);
            activity.statusText.setVisibility(View.GONE);
            activity.handler.sendEmptyMessage(1);
            activity.handler.sendEmptyMessage(2);
        } else {
            activity.progressView.setVisibility(View.GONE);
            activity.statusImage.setVisibility(View.VISIBLE);
            activity.statusImage.setImageResource(R.drawable.ic_failed);
            activity.statusText.setVisibility(View.VISIBLE);
            activity.statusText.setText(activity.getString(R.string.txt_formating_SDcard_failed));
            activity.handler.sendEmptyMessage(1);
        }

        Log.i(activity.logTag, "格式化SD卡：" + (formatResult == 0 ? "成功" : "失败"));
    }
}
