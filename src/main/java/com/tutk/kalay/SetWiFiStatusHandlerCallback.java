/*
 * Drives the end of Wi-Fi provisioning from the activity's handler messages. Message 2 (connected)
 * does nothing while isFirstConnect is set; otherwise it stops the timers, stops and disconnects
 * the camera, stores the device in the local database if its UID is not yet there, syncs push
 * mappings, and two seconds later posts AddDeviceResultTask with the new row id. Message 8
 * reconnects, 101 reports the timeout and schedules SetWiFiTimeoutRunnable, and 835 with a zero
 * first integer disconnects and schedules ReconnectTask ten seconds later. Returning false lets
 * the Handler's own handleMessage run as well.
 */
package com.tutk.kalay;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.push.googlefcm.FcmRegistry;
import com.push.xinge.PushRegistry;
import com.tutk.IOTC.Packet;
import com.tutk.shamolang.video.R;
import com.tutk.utils.LogUtils;

class SetWiFiStatusHandlerCallback implements Handler.Callback {
    final SetWiFiStatusActivity activity;

    SetWiFiStatusHandlerCallback(SetWiFiStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Read for every message but used only by case 835; it can be null for the others.
        byte[] payload = msg.getData().getByteArray("data");
        LogUtils.I(this.activity.tag, "[handleMessage]-what = " + msg.what);
        switch (msg.what) {
            case 2: // connected
                LogUtils.E(this.activity.tag, "连上线了, isFirstConnect = " + this.activity.isFirstConnect);
                if (!this.activity.isFirstConnect) {
                    Toast.makeText(this.activity, this.activity.getText(R.string.txt_set_wifi_status_success).toString(), Toast.LENGTH_SHORT).show();
                    this.activity.cancelTimeout();
                    this.activity.stopPercentTimer();
                    this.activity.camera.stop(0);
                    this.activity.camera.disconnect();
                    // Stays 0 when the UID was already stored, and that 0 is what
                    // AddDeviceResultTask receives.
                    long addedDeviceId = 0;

                    DeviceDatabaseHelper helper = new DeviceDatabaseHelper(this.activity);
                    boolean alreadyAdded = false;
                    SQLiteDatabase db = helper.openDatabase();
                    // The LIMIT inside the order-by argument scans only the first 16 rows by _id,
                    // so a matching UID beyond them is not seen; a null dev_uid value would make
                    // equals throw.
                    Cursor cursor = db.query("device", new String[]{"_id", "dev_nickname", "dev_uid"},
                        null, null, null, null, "_id LIMIT 16");
                    //遍历游标
                    while (cursor.moveToNext()) {
                        if (cursor.getString(2).equals(this.activity.devUid)) {
                            alreadyAdded = true;
                        }
                    }
                    cursor.close();
                    db.close();
                    LogUtils.I(this.activity.tag, "是否已经添加：" + alreadyAdded);
                    if (!alreadyAdded) {
                        addedDeviceId = helper.addDevice(this.activity.devNickname, this.activity.devUid, "", "", "admin", this.activity.viewPassword, 3, 0, this.activity.channel, 0);
                    }
                    // FcmRegistry.enabled decides which one of the two push registries syncs its
                    // mappings.
                    if (FcmRegistry.enabled) {
                        FcmRegistry.syncMappings(this.activity);
                    } else {
                        PushRegistry.syncMappings(this.activity);
                    }
                    this.activity.handler.postDelayed(new AddDeviceResultTask(this, addedDeviceId), 2000L);
                }
                break;
            case 8: // CONNECTION_STATE_CONNECT_FAILED
                try {
                    // Blocks the handler's thread for half a second before reconnecting; each
                    // failure message triggers another reconnect.
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                this.activity.camera.disconnect();
                this.activity.camera.connect(this.activity.devUid);
                LogUtils.I(this.activity.tag, "连线失败，重连");
                break;
            case 101:
                LogUtils.E(this.activity.tag, "超时，配网失败, time = " + System.currentTimeMillis());
                Toast.makeText(this.activity, this.activity.getText(R.string.txt_set_wifi_status_fail).toString(), Toast.LENGTH_SHORT).show();
                this.activity.stopPercentTimer();
                this.activity.camera.stop(0);
                this.activity.camera.disconnect();
                this.activity.handler.postDelayed(new SetWiFiTimeoutRunnable(this), 2000L);
                break;
            case 835:
                // The first four payload bytes are read as a little-endian int, so the payload
                // must hold at least four bytes; a nonzero value does nothing here.
                byte[] intBuf = new byte[4];
                System.arraycopy(payload, 0, intBuf, 0, 4);
                if (Packet.byteArrayToInt_Little(intBuf) == 0) {
                    this.activity.camera.stop(0);
                    this.activity.camera.disconnect();
                    this.activity.handler.postDelayed(new ReconnectTask(this), 10000L);
                }
        }
        return false;
    }
}
