/*
 * Enables the hard full-screen button when run; it is the counterpart of
 * LiveViewDisableButtonRunnable.
 */
package com.tutk.kalay;

class LiveViewEnableButtonRunnable implements Runnable {
    final LiveViewActivity activity;

    LiveViewEnableButtonRunnable(LiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hardFullScreenButton.setEnabled(true);
    }
}
