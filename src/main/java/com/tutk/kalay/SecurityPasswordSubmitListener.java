/*
 * Submit button handler: hides the keyboard for all three password fields, shows progress, arms a
 * 20-second timeout and sends the request.
 */
package com.tutk.kalay;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SecurityPasswordSubmitListener implements View.OnClickListener {
    final SecurityPasswordActivity activity;

    SecurityPasswordSubmitListener(SecurityPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(activity.oldPwdField.getWindowToken(), 0);
        manager.hideSoftInputFromWindow(activity.newPwdField.getWindowToken(), 0);
        manager.hideSoftInputFromWindow(activity.confirmPwdField.getWindowToken(), 0);
        activity.progressView.setVisibility(View.VISIBLE);
        // Any pending timeout is removed before a new one is posted, so repeated taps leave only
        // one timeout pending.
        activity.cancelTimeout();
        activity.handler.postDelayed(activity.timeoutRunnable, 20000L);
        // submitting must be true before the request goes out, or SecurityPasswordHandler drops
        // the reply.
        activity.submitting = true;
        activity.sendPasswordRequest();
    }
}
