/*
 * Sends a live camera QR scan to AddDeviceActivity with request code 0, passing the scanned text
 * as SCAN_RESULT along with the dev_tmptype extra.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.Result;
import com.tutk.zxing.ViewfinderView;

class QrBitmapScanListener implements ViewfinderView.ResultCallback {
    final qr_codeActivity activity;

    QrBitmapScanListener(qr_codeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Result result, Bitmap bitmap) {
        // Only the text before the first slash is kept, so "ABCD1234/extra" becomes "ABCD1234";
        // text without a slash passes unchanged.
        String text = result.getText().split("/")[0];
        Intent intent = new Intent().setClass(activity, AddDeviceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("SCAN_RESULT", text);
        bundle.putInt("dev_tmptype", activity.getIntent().getIntExtra("dev_tmptype", 0));
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 0);
    }
}
