package com.tutk.kalay.util;

/**
 * Parses a local date-time text with the given pattern, as locale.TimeUtils.toMillis.
 */
public class TimeUtils {
    public static long stringToMillis(String time, String pattern) {
        return com.tutk.kalay.locale.TimeUtils.toMillis(time, pattern);
    }
}
