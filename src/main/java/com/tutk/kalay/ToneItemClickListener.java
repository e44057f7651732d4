/*
 * Records the tapped tone in ToneListActity and redraws the list.
 */
package com.tutk.kalay;

import android.view.View;
import android.widget.AdapterView;

// Marks the tapped tone as chosen; Back saves it.
class ToneItemClickListener implements AdapterView.OnItemClickListener {
    final ToneListActity activity;
    final ToneListActity.ToneAdapter adapter;

    ToneItemClickListener(ToneListActity activity, ToneListActity.ToneAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both fields are set before the redraw so the rows rebind with the new choice. The
        // position indexes soundNames, so the rows must follow that array's order.
        activity.selectedPos = position;
        activity.selectedSound = activity.soundNames[position];
        adapter.notifyDataSetChanged();
    }
}
