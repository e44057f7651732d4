// Stand-in for the camera SDK's MediaCodecListener: what a monitor tells the screen that shows it.
package com.tutk.IOTC;

public interface MediaCodecListener {
    void Unavailable();

    void monitorIsReady();

    void zoomSurface(float scaleFactor);
}
