/*
 * Maps a tapped row straight to InitCamActivity.devices by its position, so the list must show
 * devices in that same order.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

// Returns the tapped device to the caller (dev_uuid = uid, dev_uid = devUid) and closes the
// list.
class NicknameItemClickListener implements AdapterView.OnItemClickListener {
    final NicknameListActivity activity;

    NicknameItemClickListener(NicknameListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DeviceInfo device = InitCamActivity.devices.get(position);
        Intent intent = new Intent();
        intent.putExtra("dev_uuid", device.uuid);
        intent.putExtra("dev_uid", device.devUid);
        // RESULT_OK carries the intent with both extras back to the caller. finish follows at once
        // so the caller is resumed.
        activity.setResult(NicknameListActivity.RESULT_OK, intent);
        activity.finish();
    }
}
