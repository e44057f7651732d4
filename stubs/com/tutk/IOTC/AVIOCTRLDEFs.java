// Stand-in for the camera SDK's AVIOCTRLDEFs: IO-control request builders and the structs the app parses (little-endian).
package com.tutk.IOTC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AVIOCTRLDEFs {

    static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Copies s (or bytes) into a NUL-padded field of the given size. */
    static void putField(ByteBuffer b, byte[] s, int size) {
        byte[] field = new byte[size];
        if (s != null) {
            System.arraycopy(s, 0, field, 0, Math.min(s.length, size));
        }
        b.put(field);
    }

    static byte[] channelRequest(int channel) {
        return buffer(8).putInt(channel).array();
    }

    public static class SStreamDef {
    }

    /**
     * A device time, 8 bytes: year (short) at 0, month 2, day 3, weekday 4, hour 5, minute 6,
     * second 7. The fields are UTC; the getLocalTime forms show them in the phone's time zone.
     */
    public static class STimeDay {
        final byte[] bytes = new byte[8];

        public STimeDay(byte[] data) {
            System.arraycopy(data, 0, bytes, 0, 8);
        }

        /** The 8 bytes for a time in milliseconds since 1970. */
        public static byte[] parseContent(long millis) {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.setTimeInMillis(millis);
            return buffer(8).putShort((short) c.get(Calendar.YEAR)).put((byte) (c.get(Calendar.MONTH) + 1))
                    .put((byte) c.get(Calendar.DAY_OF_MONTH)).put((byte) (c.get(Calendar.DAY_OF_WEEK) - 1))
                    .put((byte) c.get(Calendar.HOUR_OF_DAY)).put((byte) c.get(Calendar.MINUTE))
                    .put((byte) c.get(Calendar.SECOND)).array();
        }

        public byte[] toByteArray() {
            return bytes.clone();
        }

        public long getTimeInMillis() {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.clear();
            c.set(Packet.byteArrayToShort_Little(bytes, 0), bytes[2] - 1, bytes[3], bytes[5], bytes[6], bytes[7]);
            return c.getTimeInMillis();
        }

        /** "yyyy-MM-dd-HH-mm-ss", usable in a file name. */
        public String getLocalTime2() {
            return local("yyyy-MM-dd-HH-mm-ss");
        }

        /** "yyyy-MM-dd HH:mm:ss". */
        public String getLocalTime3() {
            return local("yyyy-MM-dd HH:mm:ss");
        }

        String local(String pattern) {
            return new SimpleDateFormat(pattern, Locale.US).format(new Date(getTimeInMillis()));
        }
    }

    /** An event record of a 793 reply: STimeDay (8), event type, status, 2 reserved. */
    public static class SAvEvent {
        public static int getTotalSize() {
            return 12;
        }
    }

    /** A Wi-Fi record of an 833 reply: ssid (32), signal, mode, enctype, status. */
    public static class SWifiAp {
        public byte[] ssid;
        public byte signal;
        public byte mode;
        public byte enctype;
        public byte status;

        public SWifiAp(byte[] ssid, byte signal, byte mode, byte enctype, byte status) {
            this.ssid = ssid;
            this.signal = signal;
            this.mode = mode;
            this.enctype = enctype;
            this.status = status;
        }

        public static int getTotalSize() {
            return 36;
        }
    }

    /** 896: int storage, 4 reserved. */
    public static class SMsgAVIoctrlFormatExtStorageReq {
        public static byte[] parseContent(int storage) {
            return channelRequest(storage);
        }
    }

    /** 816: 4 reserved. */
    public static class SMsgAVIoctrlDeviceInfoReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    /** 786 and 806: int channel, 4 reserved. */
    public static class SMsgAVIoctrlGetMotionDetectReq {
        public static byte[] parseContent(int channel) {
            return channelRequest(channel);
        }
    }

    /** 832 and 836: 4 reserved. */
    public static class SMsgAVIoctrlListWifiApReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    /** 818: old password (32), new password (32). */
    public static class SMsgAVIoctrlSetPasswdReq {
        public static byte[] parseContent(String oldPassword, String newPassword) {
            ByteBuffer b = buffer(64);
            putField(b, oldPassword.getBytes(), 32);
            putField(b, newPassword.getBytes(), 32);
            return b.array();
        }
    }

    /** 804: int channel, int sensitivity 0..100 (0 = off). */
    public static class SMsgAVIoctrlSetMotionDetectReq {
        public static byte[] parseContent(int channel, int sensitivity) {
            return buffer(8).putInt(channel).putInt(sensitivity).array();
        }
    }

    /** 784: int channel, int record type, 4 reserved. */
    public static class SMsgAVIoctrlSetRecordReq {
        public static byte[] parseContent(int channel, int recordType) {
            return buffer(12).putInt(channel).putInt(recordType).array();
        }
    }

    /** 792: int channel, STimeDay start, STimeDay end, event type, status, 2 reserved. */
    public static class SMsgAVIoctrlListEventReq {
        public static byte[] parseConent(int channel, long startMillis, long endMillis, byte event, byte status) {
            return buffer(24).putInt(channel).put(STimeDay.parseContent(startMillis)).put(STimeDay.parseContent(endMillis))
                    .put(event).put(status).array();
        }
    }

    /** 794: int channel, int command, int param, STimeDay, 4 reserved. */
    public static class SMsgAVIoctrlPlayRecord {
        public static byte[] parseContent(int channel, int command, int param, byte[] time) {
            ByteBuffer b = buffer(24).putInt(channel).putInt(command).putInt(param);
            putField(b, time, 8);
            return b.array();
        }
    }

    /** 834: ssid (32), password (32), mode, enctype, 2 reserved. */
    public static class SMsgAVIoctrlSetWifiReq {
        public static byte[] parseContent(byte[] ssid, byte[] password, byte mode, byte enctype) {
            ByteBuffer b = buffer(68);
            putField(b, ssid, 32);
            putField(b, password, 32);
            return b.put(mode).put(enctype).array();
        }
    }

    /** 800: int channel, quality byte (1 high, 3 middle, 5 low), 3 reserved. */
    public static class SMsgAVIoctrlSetStreamCtrlReq {
        public static byte[] parseContent(int channel, byte quality) {
            return buffer(8).putInt(channel).put(quality).array();
        }
    }

    /** 802: int channel, 4 reserved. */
    public static class SMsgAVIoctrlGetStreamCtrlReq {
        public static byte[] parseContent(int channel) {
            return channelRequest(channel);
        }
    }

    /** 810: int channel, 4 reserved. */
    public static class SMsgAVIoctrlGetAudioOutFormatReq {
        public static byte[] parseContent(int channel) {
            return channelRequest(channel);
        }
    }
}
