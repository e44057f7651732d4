/*
 * Runnable that refreshes one device row for a CamStatusCallback: it sets the nickname button and,
 * if a saved snapshot image exists for the device uid, shows it and hides the background image.
 * state is only logged.
 */
package com.tutk.kalay.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.tutk.kalay.DebugLog;
import com.tutk.shamolang.video.R;

class DeviceStateUpdater implements Runnable {
    final DeviceListFragment.CamStatusCallback callback;
    final int state;

    DeviceStateUpdater(DeviceListFragment.CamStatusCallback deviceCallback,
                       int deviceState) {
        callback = deviceCallback;
        state = deviceState;
    }

    @Override
    public void run() {
        DebugLog.log("DeviceListFragment",
                "==== state ==== " + state +
                        " device.NickName = " + callback.device.nickname);
        // A row without a bound view is left alone.
        if (callback.itemView != null) {
            ImageView image = (ImageView) callback.itemView.findViewById(R.id.item_image);
            ((Button) callback.itemView.findViewById(R.id.btn_left)).setText(callback.device.nickname);
            ImageView bgImage = (ImageView) callback.itemView.findViewById(R.id.bg_image);
            // decodeFile returns null when the file is missing or cannot be decoded, which selects
            // the else branch.
            Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Thumbnail/" + callback.device.devUid + "/Snapshot/Snapshot.png");
            if (bitmap != null) {
                callback.device.locked = true;
                bgImage.setVisibility(View.GONE);
                image.setImageBitmap(bitmap);
            } else if (bgImage.getVisibility() != View.GONE) {
                callback.device.locked = false;
                bgImage.setVisibility(View.VISIBLE);
            }
        }
    }
}
