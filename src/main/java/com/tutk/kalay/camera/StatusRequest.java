package com.tutk.kalay.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Payload of IOCTRL 1878 (reset the device): int32 LE channel.
 */
public class StatusRequest {
    public static byte[] parseContent(int channel) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(channel).array();
    }
}
