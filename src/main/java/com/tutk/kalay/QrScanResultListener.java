/*
 * Receives the result of decoding a QR code from an image. Decoded text opens AddDeviceActivity
 * with request code 0, while a failed search shows a short tips_no_qrcode toast.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tutk.shamolang.video.R;
import com.tutk.zxing.ImageQrDecoder;

class QrScanResultListener implements ImageQrDecoder.DecodeCallback {
    final qr_codeActivity activity;

    QrScanResultListener(qr_codeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDecoded(String text) {
        DebugLog.log("qrcode", " 扫描图片成功 result == " + text);
        Intent intent = new Intent().setClass(activity, AddDeviceActivity.class);
        Bundle bundle = new Bundle();
        // Unlike the live-scan listener, this passes the decoded text whole, without cutting it at
        // the first slash.
        bundle.putString("SCAN_RESULT", text);
        bundle.putInt("dev_tmptype", activity.getIntent().getIntExtra("dev_tmptype", 0));
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    public void onNotFound() {
        Toast.makeText(activity, activity.getText(R.string.tips_no_qrcode).toString(), Toast.LENGTH_SHORT).show();
    }
}
