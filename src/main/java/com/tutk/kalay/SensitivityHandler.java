/*
 * Handles the camera's reply to a motion sensitivity change. Only code 805 is acted on, and only
 * while the activity is still waiting. A reply stops the timeout and hides the spinner; then a
 * result of 0 closes the screen with the new value, and any other result shows a failure toast.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.tutk.IOTC.Packet;
import com.tutk.shamolang.video.R;

class SensitivityHandler extends Handler {
   final SensitivityActivity activity;

   SensitivityHandler(SensitivityActivity sensActivity) {
      this.activity = sensActivity;
   }

   public void handleMessage(Message msg) {
      byte[] bytes= msg.getData().getByteArray("data");
      switch(msg.what) {
         case 805:
            // SensitivityTimeoutTask clears isWaiting, so a reply that arrives after the timeout
            // is ignored.
            if(this.activity.isWaiting) {
               this.activity.cancelTimeout();
               this.activity.isWaiting = false;
               this.activity.progressView.setVisibility(View.GONE);
               byte[] resultBytes = new byte[4];
               // Only the first four bytes, read as a little-endian int, hold the result; 0 means
               // the device accepted the change.
               System.arraycopy(bytes, 0, resultBytes, 0, 4);
               int result = Packet.byteArrayToInt_Little(resultBytes);
               DebugLog.log("SensitivityActivity", "==== IOTYPE_USER_IPCAM_SETMOTIONDETECT_RESP ==== result =" + result);
               if(result == 0) {
                  // On success the listener is removed, and the chosen sensitivity goes back as
                  // "sens" with RESULT_OK. Then the screen closes.
                  this.activity.camera.unregisterIOTCListener(this.activity);
                  Intent intent = new Intent();
                  intent.putExtra("sens", this.activity.sensitivity);
                  this.activity.setResult(Activity.RESULT_OK, intent);
                  this.activity.finish();
                  Toast.makeText(this.activity, this.activity.getText(R.string.tips_edit_camera_success).toString(), Toast.LENGTH_SHORT).show();
               } else {
                  Toast.makeText(this.activity, this.activity.getText(R.string.tips_edit_camera_fail).toString(), Toast.LENGTH_SHORT).show();
               }
            }
      }
   }
}
