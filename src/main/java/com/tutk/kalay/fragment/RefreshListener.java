/*
 * Swipe-to-refresh listener holding its DeviceListFragment; onRefresh is empty, so a pull gesture
 * runs nothing from it.
 */
package com.tutk.kalay.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final DeviceListFragment parent;

    RefreshListener(DeviceListFragment fragment) {
        parent = fragment;
    }

    @Override
    public void onRefresh() {
    }
}
