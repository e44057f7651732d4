/*
 * Handles the camera's reply to a set-password request, code 819, on the handler's thread. A reply
 * counts only while activity.submitting is true; SecurityPasswordSubmitListener sets that flag and
 * the timeout runnable clears it. On success it stores the new password and shows a dialog whose
 * button returns the password. On failure it shows a toast and leaves the screen open with the
 * camera listener still registered.
 */
package com.tutk.kalay;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.tutk.IOTC.Packet;
import com.tutk.shamolang.video.R;

class SecurityPasswordHandler extends Handler {
    final SecurityPasswordActivity activity;

    SecurityPasswordHandler(SecurityPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        byte[] data = msg.getData().getByteArray("data");
        if (msg.what == 819) {
            // Clearing submitting and cancelling the timeout together means a duplicate reply, or
            // one arriving after the 20-second timeout, is ignored.
            if (this.activity.submitting) {
                this.activity.submitting = false;
                this.activity.cancelTimeout();
                byte[] resultBytes = new byte[4];
                // data must hold at least four bytes or arraycopy throws. The result is
                // little-endian, so 00 00 00 00 reads as 0, which is success.
                System.arraycopy(data, 0, resultBytes, 0, 4);
                int result = Packet.byteArrayToInt_Little(resultBytes);
                DebugLog.log("SPasswordActivity", "==== IOTYPE_USER_IPCAM_SETPASSWORD_RESP ==== result =" + result);
                if (result == 0) {//成功
                    this.activity.camera.unregisterIOTCListener(this.activity);
                    DeviceDatabaseHelper dbHelper = new DeviceDatabaseHelper(this.activity);
                    dbHelper.updatePassword(this.activity.device.devUid, this.activity.newPassword);
                    this.activity.progressView.setVisibility(View.GONE);
                    MessageDialog dialog = new MessageDialog(this.activity, activity.getText(R.string.txt_Change_Password_Success).toString(), activity.getText(R.string.ok).toString());
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
                    dialog.show();
                    ((Button) dialog.findViewById(R.id.btnSingle))
                            .setOnClickListener(new ChangePasswordSuccessListener(this, dialog));
                } else {//失败
                    this.activity.progressView.setVisibility(View.GONE);
                    Toast.makeText(this.activity, activity.getText(R.string.tips_edit_camera_fail).toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
