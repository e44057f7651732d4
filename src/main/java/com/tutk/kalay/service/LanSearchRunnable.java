/*
 * Retries the LAN search on its own thread up to three times, stopping at the first attempt that
 * gets any response.
 */
package com.tutk.kalay.service;

class LanSearchRunnable implements Runnable {

    final NetworkChangeService service;

    LanSearchRunnable(NetworkChangeService service) {
        this.service = service;
    }

    @Override
    public void run() {
        int i = 0;
        while (i < 3 && !this.service.searchLan()) {
            i++;
        }
    }
}
