package com.tutk.kalay;

import android.view.View;
import android.widget.AdapterView;

// Picking an access point fills in its name; its mode and enctype are sent with it.
class SetWiFiDialogItemClickListener implements AdapterView.OnItemClickListener {
    final SetWiFiDialogActivity activity;

    SetWiFiDialogItemClickListener(SetWiFiDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedIndex = position;
        activity.ssidInput.setText((String) parent.getItemAtPosition(position));
    }
}
