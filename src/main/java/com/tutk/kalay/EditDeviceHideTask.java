/*
 * Runnable that hides an EditDeviceActivity's loading layout; because it changes a view, it must
 * run on the UI thread.
 */
package com.tutk.kalay;

import android.view.View;

class EditDeviceHideTask implements Runnable {
	final EditDeviceActivity activity;

	EditDeviceHideTask(EditDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadingLayout.setVisibility(View.GONE);
	}
}
