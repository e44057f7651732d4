/*
 * Runnable that hides the progress bar and loading layout of the activity held by the given
 * TimeoutDialogRunnable. Because it changes views, it belongs on the UI thread.
 */
package com.tutk.kalay;

import android.view.View;

class HideLoadingViewsTask implements Runnable {
	final TimeoutDialogRunnable timeoutRunnable;

	HideLoadingViewsTask(TimeoutDialogRunnable timeoutRunnable) {
		this.timeoutRunnable = timeoutRunnable;
	}

	@Override
	public void run() {
		timeoutRunnable.activity.progressBar.setVisibility(View.GONE);
		timeoutRunnable.activity.loadingLayout.setVisibility(View.GONE);
	}
}
