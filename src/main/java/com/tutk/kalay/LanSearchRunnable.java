/*
 * Runs the same LAN search as the refresh button, but does not touch the adapter. Instead it sends
 * message 100 to the activity's handler, so LanSearchHandler2 calls setupList on that handler's
 * thread.
 */
package com.tutk.kalay;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;

class LanSearchRunnable implements Runnable {
    final LanSerchActivity2 activity;

    LanSearchRunnable(LanSerchActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.devices.clear();
        st_LanSearchInfo[] devices = Camera.SearchLAN();
        if (devices != null && devices.length > 0) {
            for (st_LanSearchInfo info : devices) {
                activity.devices.add(activity.new DeviceInfo(new String(info.UID).trim(), new String(info.IP).trim(), info.port));
            }
        }

        activity.handler.obtainMessage(100).sendToTarget();
    }
}
