/*
 * Shows the auto-add progress dialog; connectDevice posts it to the service handler because
 * connectDevice can run on the LAN search thread.
 */
package com.tutk.kalay.service;

import com.tutk.kalay.bean.VideoApplication;

class ReloadRunnable implements Runnable {

    final NetworkChangeService service;

    ReloadRunnable(NetworkChangeService service) {
        this.service = service;
    }

    @Override
    public void run() {
        VideoApplication.getInstance().showAutoAddDialog();
    }
}
