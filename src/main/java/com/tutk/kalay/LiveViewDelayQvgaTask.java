/*
 * Logs, then hands the QVGA reset to LiveViewQvgaUiTask on the UI thread, so this task itself can
 * run on any thread.
 */
package com.tutk.kalay;

class LiveViewDelayQvgaTask implements Runnable {
	final LiveViewActivity activity;

	LiveViewDelayQvgaTask(LiveViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		DebugLog.debug("LiveViewActivity", "==== delayRunQVGA Run ====");
		activity.runOnUiThread(new LiveViewQvgaUiTask(this));
	}
}
