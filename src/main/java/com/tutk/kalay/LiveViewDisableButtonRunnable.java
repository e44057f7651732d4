/*
 * Disables the hard full-screen button when run, so callers can post the change to a handler.
 */
package com.tutk.kalay;

class LiveViewDisableButtonRunnable implements Runnable {
    final LiveViewActivity activity;

    LiveViewDisableButtonRunnable(LiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hardFullScreenButton.setEnabled(false);
    }
}
