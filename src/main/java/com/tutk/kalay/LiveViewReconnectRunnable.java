/*
 * Reconnects the live-view camera by disconnecting it, then connecting the same object again with
 * the activity's devUid.
 */
package com.tutk.kalay;

class LiveViewReconnectRunnable implements Runnable {
    final LiveViewHandler ref;

    LiveViewReconnectRunnable(LiveViewHandler ref) {
        this.ref = ref;
    }

    @Override
    public void run() {
        this.ref.activity.myCamera.disconnect();
        this.ref.activity.myCamera.connect(ref.activity.devUid);
    }
}
