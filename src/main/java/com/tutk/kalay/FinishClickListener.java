/*
 * Finishes LanSerchActivity2 when the attached view is clicked; the click does nothing else.
 */
package com.tutk.kalay;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final LanSerchActivity2 activity;

    FinishClickListener(LanSerchActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
