package com.tutk.kalay;

/**
 * Undoes the refresh-button lock that LanSearchClickListener sets for one second.
 */
class ReenableButtonRunnable implements Runnable {
    final LanSearchClickListener activity;

    ReenableButtonRunnable(LanSearchClickListener activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.activity.refreshButton.setEnabled(true);
    }
}
