/*
 * Starts QR scanning from LanSerchActivity2. When the camera checks pass, qr_codeActivity opens
 * with request code 0 and the forwarded dev_tmptype; otherwise a short toast shows the
 * txt_permission text.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.tutk.shamolang.video.R;

class QrScanClickListener implements View.OnClickListener {
    final LanSerchActivity2 activity;

    QrScanClickListener(LanSerchActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Runtime permissions apply from API 23, so there the click ends when
        // AppUtils.checkCameraPermission returns false; earlier versions skip this check.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!AppUtils.checkCameraPermission(activity)) {
                return;
            }
        }
        if (AppUtils.isCameraAvailable()) {
            Intent intent = new Intent();
            intent.putExtra("dev_tmptype", activity.getIntent().getIntExtra("dev_tmptype", 0));
            intent.setClass(activity, qr_codeActivity.class);
            activity.startActivityForResult(intent, 0);
        } else {
            Toast.makeText(activity, activity.getText(R.string.txt_permission), Toast.LENGTH_SHORT).show();
        }
    }
}
