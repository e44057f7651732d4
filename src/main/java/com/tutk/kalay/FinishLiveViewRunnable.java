/*
 * Finishes LiveViewActivity when run, so the close can be posted and done later.
 */
package com.tutk.kalay;

class FinishLiveViewRunnable implements Runnable {
    final LiveViewActivity activity;

    FinishLiveViewRunnable(LiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
