/*
 * Runnable that asks the user to confirm removing a camera and passes the answer to
 * RemoveConfirmListener.
 */
package com.tutk.kalay.fragment;

import com.tutk.kalay.WarningDialog;
import com.tutk.shamolang.video.R;

class RemoveCameraTask implements Runnable {
    final DeviceListFragment owner;

    RemoveCameraTask(DeviceListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        // longPressed is set before the dialog shows, so while it stays true further runs open no
        // second dialog; this class never clears it.
        if (!owner.longPressed) {
            owner.longPressed = true;
            WarningDialog delDialog = new WarningDialog(owner.getActivity(), owner.getText(R.string.tips_remove_camera_confirm).toString(), owner.getText(R.string.btnNo).toString(), owner.getText(R.string.btnYes).toString(), false);
            delDialog.setListener(new RemoveConfirmListener(this, delDialog));
            delDialog.show();
        }
    }
}
