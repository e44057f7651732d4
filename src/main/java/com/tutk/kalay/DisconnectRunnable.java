/*
 * Disconnects one camera when run; ConnectionHandler posts it with a delay after a wrong password
 * reply.
 */
package com.tutk.kalay;

import com.tutk.kalay.camera.DeviceCamera;

class DisconnectRunnable implements Runnable {
   final DeviceCamera camera;
   final ConnectionHandler handler;

   DisconnectRunnable(ConnectionHandler handler, DeviceCamera camera) {
      this.handler = handler;
      this.camera = camera;
   }

   public void run() {
      this.camera.disconnect();
   }
}
