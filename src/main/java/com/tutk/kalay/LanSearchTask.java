/*
 * Clears the activity's result list, runs a LAN search and adds a SearchResult for each entry
 * whose UID and IP are both non-empty after trimming. Message 100 then goes to the activity's
 * handler, even when nothing was found.
 */
package com.tutk.kalay;

import android.text.TextUtils;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;

class LanSearchTask implements Runnable {
	final LanSerchActivity activity;

	LanSearchTask(LanSerchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.results.clear();
		st_LanSearchInfo[] searchArray = Camera.SearchLAN();
		if ((searchArray != null) && (searchArray.length > 0)) {
			for (int i = 0; i < searchArray.length; i++) {
				st_LanSearchInfo resultInfo = searchArray[i];
				// trim drops padding such as NULs and spaces, so a field that is all padding
				// counts as empty and is skipped.
				String uid = new String(resultInfo.UID).trim();
				String ip = new String(resultInfo.IP).trim();
				int port = resultInfo.port;
				if (!(TextUtils.isEmpty(uid) || TextUtils.isEmpty(ip))) {
					activity.results.add(activity.new SearchResult(uid, ip, port));
				}
			}
		}
		activity.handler.obtainMessage(100).sendToTarget();
	}
}
