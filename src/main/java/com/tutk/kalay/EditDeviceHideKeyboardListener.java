/*
 * Click handler that hides the soft keyboard of its EditDeviceActivity. It uses touchLayout's
 * window token to name the window, and flag 0 adds no hide conditions.
 */
package com.tutk.kalay;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class EditDeviceHideKeyboardListener implements View.OnClickListener {
	final EditDeviceActivity activity;

	EditDeviceHideKeyboardListener(EditDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.touchLayout.getWindowToken(), 0);
	}
}
