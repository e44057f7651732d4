package com.tutk.kalay;

import android.os.Process;

final class RestartRunnable implements Runnable {

    final SplashScreenRunnable owner;

    RestartRunnable(SplashScreenRunnable splashscreenrunnable) {
        super();
        owner = splashscreenrunnable;
    }

    /**
     * Runs on the UI thread. skipPrivacyCheck goes straight to the main activity and skips
     * checkPrivacy.
     */
    public void run() {
        if(!owner.activity.permissionGranted) {
            Process.killProcess(Process.myPid());
        }
            if(owner.activity.skipPrivacyCheck) {
                owner.activity.startMainActivity();
            } else {
                owner.activity.checkPrivacy();
            }
    }
}
