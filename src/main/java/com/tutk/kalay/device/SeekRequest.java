package com.tutk.kalay.device;

import com.tutk.IOTC.Packet;

public class SeekRequest {
    // Little-endian channel, the 8 event time bytes, then the little-endian target second.
    public static byte[] buildSeekRequest(int channel, byte[] time, int seconds) {
        byte[] request = new byte[16];
        System.arraycopy(Packet.intToByteArray_Little(channel), 0, request, 0, 4);
        System.arraycopy(time, 0, request, 4, 8);
        System.arraycopy(Packet.intToByteArray_Little(seconds), 0, request, 12, 4);
        return request;
    }
}
