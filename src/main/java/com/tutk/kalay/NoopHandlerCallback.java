/*
 * Handler callback for the splash screen that marks every message as handled by returning true, so
 * the Handler's own handleMessage is never reached; the stored activity is not used.
 */
package com.tutk.kalay;

import android.os.Handler;
import android.os.Message;

class NoopHandlerCallback implements Handler.Callback {

    final SplashScreenActivity activity;

    NoopHandlerCallback(SplashScreenActivity splashScreenActivity) {
        activity = splashScreenActivity;
    }

    public boolean handleMessage(Message msg) {
        return true;
    }
}
