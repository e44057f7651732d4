/*
 * Runs a LAN search when clicked and fills the activity's result list. The refresh button stays
 * disabled until a ReenableButtonRunnable posted for one second later turns it back on.
 */
package com.tutk.kalay;

import android.text.TextUtils;
import android.view.View;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;

class LanSearchClickListener implements View.OnClickListener {
    final LanSerchActivity activity;

    LanSearchClickListener(LanSerchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.refreshButton.setEnabled(false);
        activity.results.clear();
        st_LanSearchInfo[] results = Camera.SearchLAN();
        // A null or empty search result leaves the list empty; the adapter is still notified, so
        // old rows disappear.
        if (results != null && results.length > 0) {
            for (st_LanSearchInfo info : results) {
                // trim removes leading and trailing characters up to U+0020, NUL included; entries
                // whose UID or IP is then empty are skipped.
                String uid = new String(info.UID).trim();
                String ip = new String(info.IP).trim();
                int port = info.port;
                if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(ip)) {
                    activity.results.add(activity.new SearchResult(uid, ip, port));
                }
            }
        }
        activity.adapter.notifyDataSetChanged();
        activity.handler.postDelayed(new ReenableButtonRunnable(this), 1000L);
    }
}
