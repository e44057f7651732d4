package com.tutk.kalay.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Payload of IOCTRL 1876 (time sync): eight int32 LE in argument order; month is 1-12 and
 * category is the UTC offset in seconds.
 */
public class ScheduleRequest {
    public static byte[] parseContent(int year, int month, int day, int hour, int minute, int second, int channel, int category) {
        return ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN).putInt(year).putInt(month).putInt(day)
                .putInt(hour).putInt(minute).putInt(second).putInt(channel).putInt(category).array();
    }
}
