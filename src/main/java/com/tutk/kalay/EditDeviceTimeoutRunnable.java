package com.tutk.kalay;

import android.view.View;

import com.tutk.shamolang.video.R;

/**
 * Shown when a device setting change times out. It hides the loading view and shows task.message.
 */
class EditDeviceTimeoutRunnable implements Runnable {
    final EditDeviceActivity.TimeoutTask task;

    EditDeviceTimeoutRunnable(EditDeviceActivity.TimeoutTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.loadingLayout.setVisibility(View.GONE);
        // Sets the switch to the opposite of debugMode.
        task.activity.debugSwitch.setChecked(!task.activity.debugMode);
        MessageDialog dialog = new MessageDialog(task.activity, task.message, task.activity.getText(R.string.ok).toString());
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
        dialog.show();
    }
}
