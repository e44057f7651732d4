package com.tutk.kalay.camera;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Payload of the file requests 1890 (download) and 1892 (delete): int32 LE channel, int32 LE
 * file type (0 video, 1 picture), then the event's 8 STimeDay bytes.
 */
public class CommandBuilder {
    public static byte[] build(int channel, int fileType, byte[] time) {
        return ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(channel).putInt(fileType)
                .put(time, 0, 8).array();
    }
}
