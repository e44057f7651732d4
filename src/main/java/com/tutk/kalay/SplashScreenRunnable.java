/*
 * Posts a RestartRunnable to the splash activity's UI thread through runOnUiThread, so this may
 * run on any thread.
 */
package com.tutk.kalay;

final class SplashScreenRunnable implements Runnable {

    final SplashScreenActivity activity;

    SplashScreenRunnable(SplashScreenActivity splashscreenactivity) {
        super();
        activity = splashscreenactivity;
    }

    public void run() {
        activity.runOnUiThread(new RestartRunnable(this));
    }
}
