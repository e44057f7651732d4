// Stand-in for the camera SDK's st_LanSearchInfo: one device that answered a LAN search.
package com.tutk.IOTC;

public class st_LanSearchInfo {
    public byte[] UID = new byte[21];
    public byte[] IP = new byte[16];
    public int port;
}
