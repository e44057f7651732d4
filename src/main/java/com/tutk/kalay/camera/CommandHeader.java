package com.tutk.kalay.camera;

import com.tutk.IOTC.Packet;

public class CommandHeader {
    // Little-endian int followed by the first 8 bytes of data.
    public static byte[] buildHeader(int channel, byte[] data) {
        byte[] header = new byte[12];
        System.arraycopy(Packet.intToByteArray_Little(channel), 0, header, 0, 4);
        System.arraycopy(data, 0, header, 4, 8);
        return header;
    }
}
