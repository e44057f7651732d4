// Stand-in for the camera SDK's IOTCAPIs: the session-level static calls the app makes.
package com.tutk.IOTC;

public class IOTCAPIs {
    /** Version 1.0.0.0, most significant byte first. */
    static final int VERSION = 0x01000000;
    static int aliveTimeoutSec = 60;
    static int autoWakeUp;

    public static int IOTC_Setup_Session_Alive_Timeout(int seconds) {
        aliveTimeoutSec = seconds;
        return 0;
    }

    public static int IOTC_WakeUp_Setup_Auto_WakeUp(int enable) {
        autoWakeUp = enable;
        return 0;
    }

    public static void IOTC_Get_Version(int[] version) {
        version[0] = VERSION;
    }

    /** Fills info for a live session and returns 0, or returns -1 for an unknown session id. */
    public static int IOTC_Session_Check(int sid, St_SInfo info) {
        if (sid < 0 || !Camera.sessionAlive(sid)) {
            return -1;
        }
        // The stand-in devices are reached in this process, i.e. on the LAN.
        info.Mode = 2;
        info.NatType = 0;
        return 0;
    }

    public static int IOTC_Get_Nat_Type() {
        return 0;
    }
}
