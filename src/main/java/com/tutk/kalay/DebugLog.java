package com.tutk.kalay;

import android.util.Log;

/**
 * Debug logging. Every method writes to logcat while debugEnabled or enabled is set; isDebug
 * shows the live view's debug panel.
 */
public class DebugLog {
    public static boolean debugEnabled = false;
    public static boolean enabled = false;
    public static boolean isDebug = false;

    public static void log(String tag, String msg) {
        if (debugEnabled || enabled) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void info(String tag, String msg) {
        log(tag, msg);
    }

    public static void print(String tag, String msg) {
        log(tag, msg);
    }
}
