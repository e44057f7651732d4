package com.tutk.kalay.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Payload of IOCTRL 1880: int32 LE channel, int32 LE value.
 */
public class TimeRequest {
    public static byte[] parseContent(int channel, int value) {
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(channel).putInt(value).array();
    }
}
