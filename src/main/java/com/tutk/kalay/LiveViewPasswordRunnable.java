package com.tutk.kalay;

import com.tutk.shamolang.video.R;

class LiveViewPasswordRunnable implements Runnable {
    final LiveViewHandler ref;

    LiveViewPasswordRunnable(LiveViewHandler ref) {
        this.ref = ref;
    }

    @Override
    public void run() {
        // Video starts when portraitFlag is set or the viewPwd check passes; otherwise the user
        // is asked to change the password.
        if (ref.activity.portraitFlag || AppUtils.isAlphanumericPassword(ref.activity.deviceInfo.viewPwd)) {

            // Both branches start the show the same way. Only the monitor differs: softMonitor
            // when runSoftDecode is set, otherwise hardMonitor.
            if (NewMultiViewActivity.runSoftDecode) {
                ref.activity.myCamera.startShow(ref.activity.cameraChannel, true, NewMultiViewActivity.runSoftDecode, false);
                ref.activity.softMonitor.attachCamera(ref.activity.myCamera, ref.activity.cameraChannel);
            } else {
                ref.activity.myCamera.startShow(ref.activity.cameraChannel, true, NewMultiViewActivity.runSoftDecode, false);
                ref.activity.hardMonitor.attachCamera(ref.activity.myCamera, ref.activity.cameraChannel);
            }

        } else {
            String message = ref.activity.getText(R.string.txt_Change_Password).toString();
            ref.activity.oldPassword = ref.activity.deviceInfo.viewPwd;
            // Any open TipDialog on this activity is dismissed first, so only one prompt is shown.
            TipDialog.dismiss(ref.activity);
            TipDialog dialog = new TipDialog(ref.activity, message, ref.activity.getText(R.string.ok).toString(), 1);
            dialog.setDialogFlag(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            dialog.show();
        }
    }
}
