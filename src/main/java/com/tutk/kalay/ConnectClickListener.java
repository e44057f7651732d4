package com.tutk.kalay;

import android.view.View;

import com.tutk.shamolang.video.R;

// DeviceWiFiInfoActivity's connect button. It checks the SSID and password as
// WifiSaveClickListener does, then goes on through the activity's cancel(). An empty password asks
// first; "No" there (cancel) connects without one.
class ConnectClickListener implements View.OnClickListener {
    final DeviceWiFiInfoActivity activity;

    ConnectClickListener(DeviceWiFiInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.ssid = activity.ssidEdit.getText().toString().trim();
        activity.ssidPwd = activity.pwEdit.getText().toString().trim();
        // A name that is not the picked row's counts as typed in: cancel() then sends mode 1 and
        // enctype 6.
        if (activity.selectedIndex < 0 || !activity.ssid.equals(activity.ssidNames[activity.selectedIndex])) {
            activity.pendingConnect = true;
            activity.selectedIndex = -1;
        }
        if (activity.ssid.length() == 0) {
            MessageDialog dialog = new MessageDialog(activity, activity.getText(R.string.txt_select_Wifi).toString(), activity.getText(R.string.ok).toString());
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            dialog.show();
        } else if (activity.ssidPwd.length() == 0) {
            ConfirmDialog dialog = new ConfirmDialog(activity, activity.getText(R.string.txtWifiPasswordInNeed).toString(), activity.getText(R.string.btnYes).toString(), activity.getText(R.string.btnNo).toString());
            dialog.setListener(activity);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            dialog.show();
        } else {
            activity.cancel();
        }
    }
}
