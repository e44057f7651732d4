// Stand-in for the camera SDK's MonitorClickListener: a tap on a monitor.
package com.tutk.IOTC;

public interface MonitorClickListener {
    void OnClick();
}
