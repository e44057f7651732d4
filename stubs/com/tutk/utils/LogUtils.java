// Stand-in for the camera SDK's LogUtils: logging through android.util.Log, on while debug mode is on.
package com.tutk.utils;

import android.util.Log;

public class LogUtils {
    static boolean debugMode = true;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void I(String tag, String msg) {
        if (debugMode) {
            Log.i(tag, msg);
        }
    }

    public static void E(String tag, String msg) {
        Log.e(tag, msg);
    }
}
