/*
 * Refresh-button handler that reruns the LAN search synchronously inside the click, rebuilds the
 * device list, and re-enables the button after one second.
 */
package com.tutk.kalay;

import android.view.View;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;

class LanSearchClickListener2 implements View.OnClickListener {
    final LanSerchActivity2 activity;

    LanSearchClickListener2(LanSerchActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The button stays disabled until EnableSearchButtonRunnable runs, so quick repeat taps
        // are ignored.
        activity.refreshButton.setEnabled(false);

        activity.devices.clear();
        st_LanSearchInfo[] devices = Camera.SearchLAN();
        if (devices != null && devices.length > 0) {
            for (st_LanSearchInfo info : devices) {
                // UID and IP arrive as byte arrays. trim drops trailing zero bytes and spaces, so
                // a buffer holding ABC followed by zero bytes becomes "ABC".
                activity.devices.add(activity.new DeviceInfo(new String(info.UID).trim(), new String(info.IP).trim(), info.port));
            }
        }
        activity.deviceAdapter.notifyDataSetChanged();
        activity.handler.postDelayed(new EnableSearchButtonRunnable(this), 1000L);
    }
}
