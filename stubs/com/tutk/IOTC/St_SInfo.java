// Stand-in for the camera SDK's St_SInfo: what IOTCAPIs.IOTC_Session_Check tells of a session.
package com.tutk.IOTC;

public class St_SInfo {
    /** 0 P2P, 1 relay, 2 LAN. */
    public int Mode = -1;
    public int NatType;
}
