package com.tutk.kalay;

import android.view.View;

import com.tutk.shamolang.video.R;

// No access point list in time on SetWiFiDialogActivity: refresh is enabled again and a timeout
// dialog shows.
class WifiListTimeoutRunnable implements Runnable {
    final SetWiFiDialogActivity activity;

    WifiListTimeoutRunnable(SetWiFiDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshing = false;
        activity.wifiListPending = false;
        activity.refreshButton.setEnabled(true);
        activity.refreshProgress.setVisibility(View.GONE);
        MessageDialog dialog = new MessageDialog(activity, activity.getText(R.string.txtTimeout).toString(), activity.getText(R.string.ok).toString());
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
        dialog.show();
    }
}
