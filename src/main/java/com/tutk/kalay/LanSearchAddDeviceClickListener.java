/*
 * Click handler that opens AddDeviceActivity for a result with request code 1. It passes along the
 * dev_tmptype extra this screen was launched with, or 0 if there was none.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.view.View;

class LanSearchAddDeviceClickListener implements View.OnClickListener {
	final LanSerchActivity activity;

	LanSearchAddDeviceClickListener(LanSerchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("dev_tmptype", activity.getIntent().getIntExtra("dev_tmptype", 0));
		intent.setClass(activity, AddDeviceActivity.class);

		activity.startActivityForResult(intent, 1);
	}
}
