package com.tutk.kalay;

/**
 * Re-enables the LAN search refresh button after the delay set by the click handler.
 */
class EnableSearchButtonRunnable implements Runnable {
    final LanSearchClickListener2 searchHolder;

    EnableSearchButtonRunnable(LanSearchClickListener2 searchHolder) {
        this.searchHolder = searchHolder;
    }

    @Override
    public void run() {
        searchHolder.activity.refreshButton.setEnabled(true);
    }
}
