package com.tutk.kalay;

import android.view.View;

class HideLoadingViewsTask implements Runnable {
	final TimeoutDialogRunnable wrapper;

	HideLoadingViewsTask(TimeoutDialogRunnable wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public void run() {
		// Touches views, so it has to run on the UI thread.
		wrapper.activity.progressBar.setVisibility(View.GONE);
		wrapper.activity.loadingLayout.setVisibility(View.GONE);
	}
}
