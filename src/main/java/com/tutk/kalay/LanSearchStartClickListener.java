/*
 * Click handler that opens the QR code scanner only when the activity's requestCameraPermission
 * returns true.
 */
package com.tutk.kalay;

import android.view.View;

class LanSearchStartClickListener implements View.OnClickListener {
	final LanSerchActivity activity;

	LanSearchStartClickListener(LanSerchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.requestCameraPermission(activity)) {
			activity.openQrCodeScanner();
		}
	}
}
