/*
 * Handles the answer to the remove-camera dialog built by RemoveCameraTask. Cancel just forgets
 * the pending uid and uuid; OK looks up the DeviceInfo and the DeviceCamera that match both
 * pending ids and asks the fragment to remove that pair. Both answers reset the pending ids to
 * empty strings.
 */
package com.tutk.kalay.fragment;

import com.tutk.kalay.DeviceInfo;
import com.tutk.kalay.InitCamActivity;
import com.tutk.kalay.WarningDialog;
import com.tutk.kalay.camera.DeviceCamera;

import java.util.Iterator;

class RemoveConfirmListener implements WarningDialog.OkCancelListener {
    final WarningDialog dialog;
    final RemoveCameraTask parent;

    RemoveConfirmListener(RemoveCameraTask removeCameraTask,
                          WarningDialog warningDialog) {
        parent = removeCameraTask;
        dialog = warningDialog;
    }

    @Override
    public void onCancel() {
        parent.owner.pendingUid = "";
        parent.owner.pendingUuid = "";
        dialog.dismiss();
    }

    @Override
    public void onOk() {
        // Dismissed before the search, so the dialog closes even when no match is found.
        dialog.dismiss();
        DeviceInfo deviceInfo = null;
        // Matching ignores case, and the first entry with both ids equal wins.
        Iterator it = InitCamActivity.devices.iterator();

        while (it.hasNext()) {
            DeviceInfo info = (DeviceInfo) it.next();
            // pendingUuid is compared with info.uuid and pendingUid with info.devUid. Both
            // must be non-null.
            if (parent.owner.pendingUuid.equalsIgnoreCase(info.uuid) &&
                    parent.owner.pendingUid.equalsIgnoreCase(info.devUid)) {
                deviceInfo = info;
                break;
            }
        }
        DeviceCamera camera = null;
        it = InitCamActivity.cameras.iterator();

        while (it.hasNext()) {
            DeviceCamera deviceCamera = (DeviceCamera) it.next();
            // getUuid is random per camera instance, so this matches only when the fragment stored
            // that camera's own uuid string.
            if (parent.owner.pendingUuid.equalsIgnoreCase(deviceCamera.getUuid()) &&
                    parent.owner.pendingUid.equalsIgnoreCase(deviceCamera.getUid())) {
                camera = deviceCamera;
                break;
            }
        }
        // Removal needs both a stored record and a live camera; if either is missing, nothing is
        // removed.
        if (camera != null && deviceInfo != null) {
            parent.owner.removeCamera(camera, deviceInfo, true);
        }
        // This reset runs after every OK, matched or not.
        parent.owner.pendingUid = "";
        parent.owner.pendingUuid = "";
    }
}
