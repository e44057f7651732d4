/*
 * Click handler that starts a scan on its qr_codeActivity.
 */
package com.tutk.kalay;

import android.view.View;

class QrCodeClickListener implements View.OnClickListener {
	final qr_codeActivity activity;

	QrCodeClickListener(qr_codeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.startScan();
	}
}
