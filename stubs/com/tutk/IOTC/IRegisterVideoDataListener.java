// Stand-in for the camera SDK's IRegisterVideoDataListener: the time stamp of each video frame shown.
package com.tutk.IOTC;

public interface IRegisterVideoDataListener {
    /** timestamp: the frame's time in seconds since 1970, on the same base as STimeDay.getTimeInMillis()/1000. */
    void receiveVideoTimestamp(Camera camera, int avChannel, long timestamp);
}
