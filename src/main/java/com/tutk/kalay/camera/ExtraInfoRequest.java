package com.tutk.kalay.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Payload of IOCTRL 1874 (light state): int32 LE channel.
 */
public class ExtraInfoRequest {
    public static byte[] parseContent(int channel) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(channel).array();
    }
}
