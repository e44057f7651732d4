/*
 * Re-enables the LAN search refresh button; LanSearchClickListener posts it one second after each
 * search.
 */
package com.tutk.kalay;

class ReenableButtonRunnable implements Runnable {
    final LanSearchClickListener listener;

    ReenableButtonRunnable(LanSearchClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.refreshButton.setEnabled(true);
    }
}
