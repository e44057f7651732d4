/*
 * Applies replies to motion-detection requests to the fields and views of an
 * EventSettingsActivity. Each reply arrives as a Message whose what value selects the case and
 * whose "data" bundle entry holds the reply bytes. Case 805 answers a set request: it is gated and
 * then cleared by the activity's active flag, and the settings view either confirms or reverts the
 * switchOn choice. Case 807 answers a get request: on the first launch it turns the device's
 * sensitivity value into one of four sensOptions entries. All work runs on the handler's thread
 * and reads or writes activity state directly.
 */
package com.tutk.kalay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.tutk.IOTC.Packet;
import com.tutk.shamolang.video.R;

class EventSettingsHandler extends Handler {
    final EventSettingsActivity activity;

    EventSettingsHandler(EventSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        byte[] byteData = bundle.getByteArray("data");
        switch (msg.what) {
            // 移动侦测设置
            case 805:
                // A reply is applied only while the activity waits for one; clearing active stops
                // a duplicate or late 805 from toggling the views twice.
                if (!activity.active) {
                    break;
                }
                activity.active = false;
                // The reply has arrived, so the pending timeout is cancelled before it can report
                // a failure.
                activity.cancelTimeout();
                activity.layoutLoading.setVisibility(View.GONE);
                byte[] resultBytes = new byte[4];
                // The status is the first 4 bytes read little-endian, so byteData must hold at
                // least 4 bytes or arraycopy throws.
                System.arraycopy(byteData, 0, resultBytes, 0, 4);
                int result = Packet.byteArrayToInt_Little(resultBytes);
                DebugLog.print("EventSettingsActivity", "==== IOTYPE_USER_IPCAM_SETPASSWORD_RESP ==== result =" + result);
                // Zero means the camera accepted the change, so the views follow switchOn and show
                // the chosen sensitivity or the off text.
                if (result == 0) {
                    activity.swMain.setChecked(activity.switchOn);
                    activity.layoutSens.setEnabled(activity.switchOn);
                    activity.tvSens.setEnabled(activity.switchOn);
                    activity.tvSensLeft.setEnabled(activity.switchOn);
                    if (activity.switchOn) {
                        activity.tvSens.setText(activity.sensOptions[activity.sensPosition]);
                    } else {
                        activity.tvSens.setText(R.string.txtRecordOff);
                    }
                    Toast.makeText(activity, activity.getText(R.string.tips_edit_camera_success).toString(), Toast.LENGTH_SHORT).show();
                } else {
                    // On failure the views show the opposite of switchOn; for example, a failed
                    // attempt to switch on leaves the switch unchecked, the sensitivity row
                    // disabled and the text reading txtRecordOff.
                    activity.swMain.setChecked(!activity.switchOn);
                    activity.layoutSens.setEnabled(!activity.switchOn);
                    activity.tvSens.setEnabled(!activity.switchOn);
                    activity.tvSensLeft.setEnabled(!activity.switchOn);
                    if (!activity.switchOn) {
                        activity.tvSens.setText(activity.sensOptions[activity.sensPosition]);
                    } else {
                        activity.tvSens.setText(R.string.txtRecordOff);
                    }
                    Toast.makeText(activity, activity.getText(R.string.tips_edit_camera_fail).toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            // 移动侦测获取
            case 807:
                activity.layoutLoading.setVisibility(View.GONE);
                // The device value is a little-endian int at byte offset 4; it is stored even when
                // the views are not updated.
                activity.sensPositionPrevious = Packet.byteArrayToInt_Little(byteData, 4);
                // The views and sensPosition are set only on the first launch, so later get
                // replies update only sensPositionPrevious.
                if (activity.firstLaunch) {
                    if (activity.sensPositionPrevious > 0) {
                        activity.swMain.setChecked(true);
                        activity.layoutSens.setEnabled(true);
                        activity.tvSens.setEnabled(true);
                        activity.tvSensLeft.setEnabled(true);
                        // Ranges map to indexes: 1–35 to 0, 36–65 to 1, 66–95 to 2 and above 95 to
                        // 3; for example, 50 selects sensOptions[1].
                        if (activity.sensPositionPrevious <= 35) {
                            activity.tvSens.setText(activity.sensOptions[0]);
                            activity.sensPosition = 0;
                        } else if ((activity.sensPositionPrevious > 35) && (activity.sensPositionPrevious <= 65)) {
                            activity.tvSens.setText(activity.sensOptions[1]);
                            activity.sensPosition = 1;
                        } else if ((activity.sensPositionPrevious > 65) && (activity.sensPositionPrevious <= 95)) {
                            activity.tvSens.setText(activity.sensOptions[2]);
                            activity.sensPosition = 2;
                        } else if (activity.sensPositionPrevious > 95) {
                            activity.tvSens.setText(activity.sensOptions[3]);
                            activity.sensPosition = 3;
                        }
                    } else {
                        // A value of zero or below counts as off: the switch is not checked here
                        // and sensPosition is set to 3.
                        activity.tvSens.setText(R.string.txtRecordOff);
                        activity.sensPosition = 3;
                    }
                }
                break;
            default:
                break;
        }
    }
}
