package com.tutk.kalay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.tutk.shamolang.video.R;

/**
 * Sets up a new device: takes its UID, name and password, leads it onto Wi-Fi through
 * SetWiFiDialogActivity and SetWiFiStatusActivity, and returns the added device to the caller.
 */
public class SetUpDeviceActivity extends Activity {
    EditText uidEdit;
    EditText nameEdit;
    EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_device_activity);
        uidEdit = (EditText) findViewById(R.id.edt_uid);
        nameEdit = (EditText) findViewById(R.id.edt_name);
        passwordEdit = (EditText) findViewById(R.id.edt_password);
        AppUtils.setUidFilter(uidEdit);
        nameEdit.setText(R.string.default_name);
        findViewById(R.id.btn_ok).setOnClickListener(new SetUpDeviceClickListener(this));
    }

    final void openWiFiSetting() {
        Intent intent = new Intent(this, SetWiFiDialogActivity.class);
        intent.putExtra("dev_uid", uidEdit.getText().toString().trim());
        intent.putExtra("dev_nickname", nameEdit.getText().toString().trim());
        intent.putExtra("view_acc", "admin");
        intent.putExtra("view_pwd", passwordEdit.getText().toString().trim());
        intent.putExtra("dev_type", 0);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Wi-Fi set-up returns db_id, ssid and ssidpw; the device list also needs the device
        // itself and reads the Wi-Fi as wifi_ssid and wifi_password. A set-up that timed out
        // returns add_status false and hands on nothing.
        if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("add_status", false)) {
            Bundle bundle = data.getExtras();
            bundle.putString("dev_uid", uidEdit.getText().toString().trim());
            bundle.putString("dev_nickname", nameEdit.getText().toString().trim());
            bundle.putString("view_acc", "admin");
            bundle.putString("view_pwd", passwordEdit.getText().toString().trim());
            bundle.putInt("camera_channel", 0);
            bundle.putInt("dev_type", 0);
            bundle.putString("wifi_ssid", bundle.getString("ssid"));
            bundle.putString("wifi_password", bundle.getString("ssidpw"));
            setResult(RESULT_OK, new Intent().putExtras(bundle));
            finish();
        }
    }
}
