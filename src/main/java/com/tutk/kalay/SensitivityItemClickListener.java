/*
 * Handles a tap in the sensitivity list: records the position as selectedIndex, refreshes the
 * adapter, then reports the position through onItemSelected.
 */
package com.tutk.kalay;

import android.view.View;
import android.widget.AdapterView;

class SensitivityItemClickListener implements AdapterView.OnItemClickListener {
    final SensitivityActivity activity;
    final SensitivityActivity.SensitivityAdapter adapter;

    SensitivityItemClickListener(SensitivityActivity activity, SensitivityActivity.SensitivityAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Set before the refresh, so anything read during the refresh already sees the new index.
        activity.selectedIndex = position;
        adapter.notifyDataSetChanged();
        activity.onItemSelected(position);
    }
}
