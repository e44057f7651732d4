/*
 * Posted 20 s after connectDevice and removed earlier by cancelTimeout when a channel state
 * arrives. When it fires, it hides the progress dialog, clears the setting flag and queues message
 * 100, which shows the add-failed toast.
 */
package com.tutk.kalay.service;

import com.tutk.kalay.DebugLog;
import com.tutk.kalay.bean.VideoApplication;

class AddDeviceTimeoutRunnable
    implements Runnable {

    final NetworkChangeService service;

    AddDeviceTimeoutRunnable(NetworkChangeService service) {
        this.service = service;
    }

    @Override
    public void run() {
        DebugLog.log(this.service.logTag, "添加设备失败-2");
        VideoApplication.getInstance().dismissAutoAddDialog();
        this.service.isSetting = false;
        this.service.notifyAddFailed();
    }
}
