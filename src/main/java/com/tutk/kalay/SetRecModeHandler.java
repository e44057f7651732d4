package com.tutk.kalay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.tutk.IOTC.Packet;
import com.tutk.shamolang.video.R;

// Handles the set-recording reply (785) while a request is pending; on success the chosen mode goes
// back as "mode" and the screen closes.
class SetRecModeHandler extends Handler {
    final SetRecModeActivity activity;

    SetRecModeHandler(SetRecModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        byte[] data = msg.getData().getByteArray("data");
        if (msg.what == 785 && activity.isWaiting) {
            activity.cancelTimeout();
            activity.isWaiting = false;
            activity.progressView.setVisibility(View.GONE);
            // The first 4 bytes are a little-endian result; 0 means the device took the mode.
            if (Packet.byteArrayToInt_Little(data, 0) == 0) {
                activity.camera.unregisterIOTCListener(activity);
                Intent intent = new Intent();
                intent.putExtra("mode", activity.pendingIndex);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                Toast.makeText(activity, activity.getText(R.string.tips_edit_camera_success).toString(), Toast.LENGTH_SHORT).show();
            } else {
                // The device kept its mode, so the list marks the one it had again.
                activity.selectedIndex = activity.getIntent().getIntExtra("mode", -1);
                ((ListView) activity.findViewById(R.id.lvTimeZone)).invalidateViews();
                Toast.makeText(activity, activity.getText(R.string.tips_edit_camera_fail).toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
