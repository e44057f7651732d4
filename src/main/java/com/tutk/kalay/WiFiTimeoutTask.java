/*
 * Runs when DeviceWiFiInfoActivity's wait expires. It drops both waits, re-enables refresh, hides
 * the loading view and shows a timeout dialog with an OK button.
 */
package com.tutk.kalay;

import android.view.View;

import com.tutk.shamolang.video.R;

class WiFiTimeoutTask implements Runnable {
	
	final DeviceWiFiInfoActivity activity;
	
	WiFiTimeoutTask(DeviceWiFiInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.waitingForList = false;
		activity.waitingForConnect = false;
		activity.refreshButton.setEnabled(true);
		activity.loadingLayout.setVisibility(View.GONE);
		
		MessageDialog dlg = new MessageDialog(activity, activity.getText(R.string.txtTimeout).toString(), activity.getText(R.string.ok).toString());
		// Touching outside the dialog cannot close it.
		dlg.setCanceledOnTouchOutside(false);
		dlg.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
		dlg.show();
	}
}
