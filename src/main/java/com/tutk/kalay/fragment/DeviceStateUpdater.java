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
    final DeviceListFragment.CamStatusCallback holder;
    final int state;

    DeviceStateUpdater(DeviceListFragment.CamStatusCallback deviceCallback,
                       int deviceState) {
        holder = deviceCallback;
        state = deviceState;
    }

    @Override
    public void run() {
        // state is only logged and does not change the view.
        DebugLog.log("DeviceListFragment",
                "==== state ==== " + state +
                        " device.NickName = " + holder.device.nickname);
        // Rows without a view are skipped entirely.
        if (holder.itemView != null) {
            ImageView image = (ImageView) holder.itemView.findViewById(R.id.item_image);
            ((Button) holder.itemView.findViewById(R.id.btn_left)).setText(holder.device.nickname);
            ImageView bgImage = (ImageView) holder.itemView.findViewById(R.id.bg_image);
            // decodeFile returns null when the snapshot is missing or unreadable.
            Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Thumbnail/" + holder.device.devUid + "/Snapshot/Snapshot.png");
            if (bitmap != null) {
                holder.device.locked = true;
                bgImage.setVisibility(View.GONE);
                image.setImageBitmap(bitmap);
            } else if (bgImage.getVisibility() != View.GONE) {
                holder.device.locked = false;
                bgImage.setVisibility(View.VISIBLE);
            }
        }
    }
}
