/*
 * Puts the event list screen into its timed-out state after a request takes too long: it hides the
 * loading and list views, shows the timeout view, re-enables the four filter and search buttons,
 * clears the loading flag and sends message 14 to the screen's UI handler.
 */
package com.tutk.kalay;

import android.util.Log;
import android.view.View;

class EventListTimeoutTask implements Runnable {

    final EventListActivity activity;

    EventListTimeoutTask(EventListActivity eventListActivity) {
        activity = eventListActivity;
    }

    /**
     * Changes views directly, so it has to run on the UI thread.
     */
    public void run() {
        Log.i("EventListActivity", "---请求超时---");
        activity.loadingView.setVisibility(View.GONE);
        activity.listView.setVisibility(View.GONE);
        activity.timeoutView.setVisibility(View.VISIBLE);
        activity.filterButton.setEnabled(true);
        activity.dateButton.setEnabled(true);
        activity.typeButton.setEnabled(true);
        activity.searchButton.setEnabled(true);
        activity.loading = false;
        activity.uiHandler.sendEmptyMessage(14);
    }
}
