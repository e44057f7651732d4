package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;

import com.tutk.shamolang.video.R;

final class EventSettingsTimeoutRunnable implements Runnable {

    final EventSettingsActivity activity;

    EventSettingsTimeoutRunnable(EventSettingsActivity eventsettingsactivity) {
        super();
        activity = eventsettingsactivity;
    }

    /**
     * On timeout, hides the loading view. The switch is checked, and the sensitivity views
     * enabled, exactly when switchOn is false, which reverts the tap.
     */
    public void run() {
        activity.active = false;
        activity.layoutLoading.setVisibility(View.GONE);
        activity.swMain.setChecked(!activity.switchOn);
        activity.layoutSens.setEnabled(!activity.switchOn);
        activity.tvSens.setEnabled(!activity.switchOn);
        activity.tvSensLeft.setEnabled(!activity.switchOn);
        AlertDialog dialog = new MessageDialog(activity, activity.getText(R.string.txtTimeout).toString(), activity.getText(R.string.ok).toString());
        // Touches outside the dialog do not close it, so the timeout must be acknowledged with OK.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
        dialog.show();
    }
}
