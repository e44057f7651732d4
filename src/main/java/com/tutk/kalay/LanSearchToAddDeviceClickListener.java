/*
 * Opens AddDeviceActivity from LanSerchActivity2 with request code 1, forwarding the dev_tmptype
 * extra this activity got, or 0 if it has none.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.view.View;

class LanSearchToAddDeviceClickListener implements View.OnClickListener {
    final LanSerchActivity2 activity;

    LanSearchToAddDeviceClickListener(LanSerchActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("dev_tmptype", activity.getIntent().getIntExtra("dev_tmptype", 0));
        intent.setClass(activity, AddDeviceActivity.class);
        activity.startActivityForResult(intent, 1);
    }
}
