package com.tutk.kalay;

import android.view.View;

import com.tutk.shamolang.video.R;

/**
 * Shown when a device setting change times out. It hides the loading view and shows state.message.
 */
class EditDeviceTimeoutRunnable implements Runnable {
    final EditDeviceActivity.TimeoutTask state;

    EditDeviceTimeoutRunnable(EditDeviceActivity.TimeoutTask state) {
        this.state = state;
    }

    @Override
    public void run() {
        state.activity.loadingLayout.setVisibility(View.GONE);
        // Sets the switch to the opposite of debugMode.
        state.activity.debugSwitch.setChecked(!state.activity.debugMode);
        MessageDialog dialog = new MessageDialog(state.activity, state.message, state.activity.getText(R.string.ok).toString());
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
        dialog.show();
    }
}
