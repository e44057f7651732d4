/*
 * Runnable wrapper that calls the activity's Unavailable method when it runs, for example after a
 * handler post.
 */
package com.tutk.kalay;

class LiveViewUnavailableRunnable implements Runnable {
    final LiveViewActivity activity;

    LiveViewUnavailableRunnable(LiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.Unavailable();
    }
}
