package com.tutk.kalay;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.tutk.IOTC.Packet;
import com.tutk.shamolang.video.R;

// DeviceInfoActivity's handler for the device information reply (817: model (16) at 0, version
// int at 32, shown dotted) and the nickname row's click, which opens the rename dialog.
class DeviceSettingHolder extends Handler implements View.OnClickListener {
    final DeviceInfoActivity activity;

    DeviceSettingHolder(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        byte[] data = msg.getData().getByteArray("data");
        if (msg.what == 817) {
            activity.modelText.setText(new String(data, 0, 16).trim());
            int version = Packet.byteArrayToInt_Little(data, 32);
            activity.versionText.setText((version >>> 24) + "." + (version >>> 16 & 255) + "."
                    + (version >>> 8 & 255) + "." + (version & 255));
        }
    }

    @Override
    public void onClick(View view) {
        EditText text = new EditText(activity);
        text.setText(activity.deviceInfo.nickname);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(text)
                .setPositiveButton(R.string.ok, null).setNegativeButton(R.string.Cancel, null).create();
        dialog.show();
        // Set after show, so that an empty name keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new DeviceNameConfirmListener(this, text, dialog));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new CloudDialogDismissListener(this, dialog));
    }
}
