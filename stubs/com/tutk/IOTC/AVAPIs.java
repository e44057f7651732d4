// Stand-in for the camera SDK's AVAPIs: the AV-level static calls the app makes.
package com.tutk.IOTC;

public class AVAPIs {
    public static int avGetAVApiVer() {
        return IOTCAPIs.VERSION;
    }

    // The stand-in hands each frame on as soon as it is made, so no receive buffer holds any: the
    // clean calls below find nothing to drop.
    public static int avClientCleanBuf(int avIndex) {
        return 0;
    }

    public static int avClientCleanVideoBuf(int avIndex) {
        return 0;
    }

    public static int avClientCleanAudioBuf(int avIndex) {
        return 0;
    }
}
