package com.tutk.kalay.locale;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Parses a local date-time text with the given pattern.
 */
public class TimeUtils {
    /**
     * Milliseconds since the epoch, or 0 when the text does not match the pattern.
     */
    public static long toMillis(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
