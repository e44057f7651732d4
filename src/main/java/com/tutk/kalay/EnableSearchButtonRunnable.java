/*
 * Re-enables the LAN search refresh button; LanSearchClickListener2 posts it one second after each
 * search.
 */
package com.tutk.kalay;

class EnableSearchButtonRunnable implements Runnable {
    final LanSearchClickListener2 listener;

    EnableSearchButtonRunnable(LanSearchClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.refreshButton.setEnabled(true);
    }
}
