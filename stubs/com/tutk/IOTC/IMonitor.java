// Stand-in for the camera SDK's IMonitor: a view that shows the latest frame of one camera channel.
package com.tutk.IOTC;

import com.tutk.IOTC.camera.InterfaceCtrl;

public interface IMonitor extends InterfaceCtrl.IMonitor {
    void attachCamera(Camera camera, int avChannel);

    void setMediaCodecListener(MediaCodecListener listener);

    void SetOnMonitorClickListener(MonitorClickListener listener);

    void setMaxZoom(float maxZoom);

    void enableDither(boolean enable);

    void setMonitorBackgroundColor(int color);

    void cleanFrameQueue();
}
