/*
 * Leaves QVGA mode if it is on: hides the quality layout, clears the flag and restores the QVGA
 * button's background. When QVGA mode is already off it does nothing.
 */
package com.tutk.kalay;

import android.view.View;

import com.tutk.shamolang.video.R;

class LiveViewQvgaUiTask implements Runnable {
	final LiveViewDelayQvgaTask task;

	LiveViewQvgaUiTask(LiveViewDelayQvgaTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.activity.qvgaMode) {
			task.activity.qualityLayout.setVisibility(View.GONE);
			task.activity.qvgaMode = false;
			// Any frame mode other than PORTRAIT gets the landscape drawable.
			if (task.activity.frameMode == LiveViewActivity.FrameMode.PORTRAIT) {
				task.activity.qvgaButton.setBackgroundResource(R.drawable.btn_qvga_switch);
			} else {
				task.activity.qvgaButton.setBackgroundResource(R.drawable.btn_land_qvga_switch);
			}
		}
	}
}
