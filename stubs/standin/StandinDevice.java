// Stand-in for the camera hardware: in-process devices that keep their settings and events and answer the app's IO-control requests.
package standin;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.tutk.IOTC.AVIOCTRLDEFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

/**
 * Devices come from the settings file named by the system property "standin.devices", else from
 * devices.properties beside this class; see that file for its keys. All payloads are
 * little-endian. Video is raw YUV 4:2:0 frames in a YUV4MPEG2 stream, which the ffmpeg program
 * makes into the MP4s handed out through RDT and written as recordings.
 */
public class StandinDevice {
    public static final int WIDTH = 160, HEIGHT = 90, FPS = 5, CLIP_SECONDS = 6;
    /** The AV channels the device offers for playback and for file transfers. */
    public static final int PLAYBACK_CHANNEL = 1, DOWNLOAD_CHANNEL = 2;
    /** What a formatted card still has in use: its file system. */
    public static final int SD_FORMATTED_USED_MB = 3;

    static List<StandinDevice> devices;

    /** A message from the device: an IO-control reply type and its payload. */
    public static class Reply {
        public final int type;
        public final byte[] data;

        Reply(int type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    /** One video frame; endReply is set instead when a played clip has run out. */
    public static class Frame {
        public Bitmap image;
        public byte[] data;
        public long timestamp;
        public boolean keyFrame;
        public byte[] endReply;
    }

    static class Event {
        long millis;
        int type;
        /** The clip as an MP4, made once. */
        byte[] mp4;

        Event(long millis, int type) {
            this.millis = millis;
            this.type = type;
        }
    }

    public final String uid;
    public final boolean online;
    final int index;
    final Properties settings;
    final String prefix;
    String password, ssid;
    int sensitivity, recordMode, quality, light, sdUsedMb, sdTotalMb;
    long clockOffsetMs;
    final List<String> wifiAps = new ArrayList<>();
    final List<Event> events = new ArrayList<>();
    // Playback channel state: the clip played, the frame reached and whether it is paused.
    Event playing;
    int playPosition;
    boolean paused;
    final Map<Integer, byte[]> downloads = new HashMap<>();
    int liveFrames;

    StandinDevice(Properties settings, int index) {
        this.settings = settings;
        this.index = index;
        prefix = "device." + index + ".";
        uid = get("uid", "");
        online = Boolean.parseBoolean(get("online", "true"));
        long now = System.currentTimeMillis() / 1000 * 1000;
        for (String e : get("events", "").split(",")) {
            if (e.contains(":")) {
                String[] p = e.trim().split(":");
                events.add(new Event(now - (long) (Double.parseDouble(p[0]) * 3600000), Integer.parseInt(p[1])));
            }
        }
        events.sort((a, b) -> Long.compare(a.millis, b.millis));
        factoryReset();
    }

    String get(String key, String def) {
        return settings.getProperty(prefix + key, def).trim();
    }

    /** The settings a factory reset brings back. Events and the card's contents stay. */
    void factoryReset() {
        password = get("password", "admin");
        sensitivity = Integer.parseInt(get("sensitivity", "50"));
        recordMode = 0;
        quality = 3;
        light = 1;
        wifiAps.clear();
        for (String ap : get("wifi", "").split(",")) {
            if (!ap.trim().isEmpty()) {
                wifiAps.add(ap.trim());
            }
        }
        ssid = wifiAps.isEmpty() ? "" : wifiAps.get(0);
        if (sdTotalMb == 0) {
            sdTotalMb = Integer.parseInt(get("sdTotalMb", "0"));
            sdUsedMb = Integer.parseInt(get("sdUsedMb", "0"));
        }
    }

    public static synchronized List<StandinDevice> all() {
        if (devices == null) {
            devices = new ArrayList<>();
            Properties p = new Properties();
            String file = System.getProperty("standin.devices");
            try (InputStream in = file != null ? new FileInputStream(file) : StandinDevice.class.getResourceAsStream("devices.properties")) {
                if (in != null) {
                    p.load(in);
                }
            } catch (IOException e) {
                throw new IllegalStateException("stand-in device settings: " + e);
            }
            for (int i = 1; p.getProperty("device." + i + ".uid") != null; i++) {
                devices.add(new StandinDevice(p, i));
            }
        }
        return devices;
    }

    /** Forgets the devices' state, so the next look-up reads the settings file again. */
    public static synchronized void reset() {
        devices = null;
    }

    public static StandinDevice find(String uid) {
        for (StandinDevice d : all()) {
            if (d.uid.equalsIgnoreCase(uid == null ? "" : uid.trim())) {
                return d;
            }
        }
        return null;
    }

    public synchronized boolean checkPassword(String pwd) {
        return password.equals(pwd);
    }

    /** Bits set are services the channel lacks: 0x100 PTZ. */
    public long serviceType() {
        return 0x100L;
    }

    static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    static byte[] result(int value) {
        return buffer(4).putInt(value).array();
    }

    static byte[] field(String s, int size) {
        byte[] f = new byte[size];
        byte[] b = s.getBytes();
        System.arraycopy(b, 0, f, 0, Math.min(b.length, size));
        return f;
    }

    static String string(byte[] data, int offset, int size) {
        int end = offset;
        while (end < offset + size && end < data.length && data[end] != 0) {
            end++;
        }
        return new String(data, offset, end - offset);
    }

    static int intAt(byte[] data, int offset) {
        return data != null && data.length >= offset + 4 ? ByteBuffer.wrap(data, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() : 0;
    }

    /** The event whose time (to the second) is in the 8 time bytes at offset. */
    Event eventAt(byte[] data, int offset) {
        if (data == null || data.length < offset + 8) {
            return null;
        }
        byte[] time = new byte[8];
        System.arraycopy(data, offset, time, 0, 8);
        long seconds = new AVIOCTRLDEFs.STimeDay(time).getTimeInMillis() / 1000;
        for (Event e : events) {
            if (e.millis / 1000 == seconds) {
                return e;
            }
        }
        return null;
    }

    /** Answers one request; the replies are in the order the device sends them. */
    public synchronized List<Reply> request(int type, byte[] data) {
        List<Reply> out = new ArrayList<>();
        switch (type) {
            case 784: // set recording mode: int channel, int mode
                recordMode = intAt(data, 4);
                out.add(new Reply(785, result(0)));
                break;
            case 786: // get recording mode
                out.add(new Reply(787, buffer(8).putInt(intAt(data, 0)).putInt(recordMode).array()));
                break;
            case 800: // set stream quality: int channel, quality byte
                quality = data[4];
                out.add(new Reply(801, result(0)));
                break;
            case 802: // get stream quality
                out.add(new Reply(803, buffer(8).putInt(intAt(data, 0)).put((byte) quality).array()));
                break;
            case 804: // set motion sensitivity: int channel, int 0..100 (0 off)
                sensitivity = intAt(data, 4);
                out.add(new Reply(805, result(0)));
                break;
            case 806: // get motion sensitivity
                out.add(new Reply(807, buffer(8).putInt(intAt(data, 0)).putInt(sensitivity).array()));
                break;
            case 808: // supported streams: one stream, index 0 on channel 0
                out.add(new Reply(809, buffer(8).putInt(1).array()));
                break;
            case 810: // audio format: int channel, int codec id, sample-rate byte; the device has no audio
                out.add(new Reply(811, buffer(12).putInt(intAt(data, 0)).putInt(0).array()));
                break;
            case 816: // device info: model, vendor, version, then the card's total and free MB
                out.add(new Reply(817, buffer(48).put(field(get("name", "Stand-in"), 16)).put(field("stand-in", 16))
                        .putInt(version()).putInt(0).putInt(sdTotalMb).putInt(sdTotalMb - sdUsedMb).array()));
                break;
            case 818: { // set password: old (32), new (32)
                boolean ok = string(data, 0, 32).equals(password);
                if (ok) {
                    password = string(data, 32, 32);
                }
                out.add(new Reply(819, result(ok ? 0 : -1)));
                break;
            }
            case 826: { // clip info for the time at offset 4: length in seconds, size in bytes
                Event e = eventAt(data, 4);
                out.add(new Reply(827, buffer(8).putInt(e != null ? CLIP_SECONDS : 0).putInt(e != null ? clipFile(e).length : 0).array()));
                break;
            }
            case 828: // seek the played clip to the second at offset 12
                if (playing != null) {
                    playPosition = Math.max(0, Math.min(CLIP_SECONDS, intAt(data, 12))) * FPS;
                }
                out.add(new Reply(829, new byte[]{(byte) (playing != null ? 0 : -1), 0, 0, 0}));
                break;
            case 832: // Wi-Fi list: count, then ssid (32), signal, mode, enctype, status (1 = joined)
            case 836: { // the joined network alone, as one such record
                ByteBuffer b = buffer(type == 832 ? 4 + 36 * wifiAps.size() : 36);
                if (type == 832) {
                    b.putInt(wifiAps.size());
                }
                for (int i = 0; i < wifiAps.size(); i++) {
                    String ap = wifiAps.get(i);
                    if (type == 832 || ap.equals(ssid)) {
                        b.put(field(ap, 32)).put((byte) (90 - 10 * i)).put((byte) 1).put((byte) 6).put((byte) (ap.equals(ssid) ? 1 : 0));
                    }
                }
                out.add(new Reply(type + 1, b.array()));
                break;
            }
            case 834: // join Wi-Fi: ssid (32), password (32), mode, enctype
                ssid = string(data, 0, 32);
                if (!wifiAps.contains(ssid)) {
                    wifiAps.add(ssid);
                }
                out.add(new Reply(835, result(0)));
                break;
            case 896: // format the card: its recordings are gone, its file system stays
                sdUsedMb = Math.min(sdTotalMb, SD_FORMATTED_USED_MB);
                events.clear();
                out.add(new Reply(897, buffer(8).putInt(intAt(data, 0)).put((byte) 0).array()));
                break;
            case 792:
                listEvents(data, out);
                break;
            case 794:
                playControl(data, out);
                break;
            case 1872: // light: int 0, int value (0 on, 1 off)
                light = intAt(data, 4);
                out.add(new Reply(1873, result(0)));
                break;
            case 1874: // extra info: result, light byte (0 on)
                out.add(new Reply(1875, buffer(8).putInt(0).put((byte) light).array()));
                break;
            case 1876: { // time sync: year, month, day, hour, minute, second, channel, UTC offset in seconds
                Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                c.clear();
                c.set(intAt(data, 0), intAt(data, 4) - 1, intAt(data, 8), intAt(data, 12), intAt(data, 16), intAt(data, 20));
                clockOffsetMs = c.getTimeInMillis() - intAt(data, 28) * 1000L - System.currentTimeMillis();
                out.add(new Reply(1877, result(0)));
                break;
            }
            case 1878: // factory reset
                factoryReset();
                out.add(new Reply(1879, result(0)));
                break;
            case 1890: { // file of the event at the time at offset 8: int channel, int type (0 clip, 1 picture)
                Event e = eventAt(data, 8);
                byte[] file = e == null ? null : intAt(data, 4) == 1 ? picture(e) : clipFile(e);
                if (file != null) {
                    downloads.put(DOWNLOAD_CHANNEL, file);
                }
                out.add(new Reply(1891, buffer(12).putInt(DOWNLOAD_CHANNEL).putInt(file != null ? file.length : 0).putInt(file != null ? 0 : -1).array()));
                break;
            }
            case 1892: { // delete the event at the time at offset 8
                Event e = eventAt(data, 8);
                events.remove(e);
                out.add(new Reply(1893, result(e != null ? 0 : -1)));
                break;
            }
            case 1894: // download service: int channel, int type (1 frames on an AV channel, else RDT)
                out.add(new Reply(1895, buffer(8).putInt(0).putInt(Integer.parseInt(get("downloadType", "1"))).array()));
                break;
            default:
                break;
        }
        return out;
    }

    int version() {
        int v = 0;
        for (String part : get("version", "1.0.0.0").split("\\.")) {
            v = v << 8 | Integer.parseInt(part);
        }
        return v;
    }

    /** 792: int channel, STimeDay start, STimeDay end, event type. 30 records a page. */
    void listEvents(byte[] data, List<Reply> out) {
        byte[] time = new byte[8];
        System.arraycopy(data, 4, time, 0, 8);
        long start = new AVIOCTRLDEFs.STimeDay(time).getTimeInMillis();
        System.arraycopy(data, 12, time, 0, 8);
        long end = new AVIOCTRLDEFs.STimeDay(time).getTimeInMillis();
        List<Event> found = new ArrayList<>();
        for (Event e : events) {
            if (e.type == data[20] && e.millis >= start && e.millis <= end) {
                found.add(e);
            }
        }
        int page = 0;
        do {
            int count = Math.min(30, found.size() - page * 30);
            ByteBuffer b = buffer(12 + 12 * count).putInt(intAt(data, 0)).putInt(found.size()).put((byte) page)
                    .put((byte) ((page + 1) * 30 >= found.size() ? 1 : 0)).put((byte) count).put((byte) 0);
            for (int i = 0; i < count; i++) {
                Event e = found.get(page * 30 + i);
                b.put(AVIOCTRLDEFs.STimeDay.parseContent(e.millis)).put((byte) e.type).put((byte) 0).putShort((short) 0);
            }
            out.add(new Reply(793, b.array()));
            page++;
        } while (page * 30 < found.size());
    }

    /** 794: int channel, int command (16 start, 0 pause/resume, 1 stop), int param, STimeDay. */
    void playControl(byte[] data, List<Reply> out) {
        int command = intAt(data, 4);
        int answer = -1;
        if (command == 16) {
            Event e = eventAt(data, 12);
            if (e != null && e.type == 0) {
                // Starting the clip that is paused resumes it where it stopped.
                playPosition = e == playing ? playPosition : 0;
                playing = e;
                paused = false;
                answer = PLAYBACK_CHANNEL;
            }
        } else if (command == 0 && playing != null) {
            paused = !paused;
            answer = 0;
        } else if (command == 1) {
            playing = null;
            answer = 0;
        }
        out.add(new Reply(795, buffer(8).putInt(command).putInt(answer).array()));
    }

    /** The file the last 1890 prepared for this channel, or null. */
    public synchronized byte[] download(int avChannel) {
        return downloads.get(avChannel);
    }

    /** The next frame to send on a shown channel: live on channel 0, the played clip on the playback channel. */
    public synchronized Frame frame(int avChannel) {
        Frame f = new Frame();
        if (avChannel == 0) {
            f.timestamp = (System.currentTimeMillis() + clockOffsetMs) / 1000;
            f.keyFrame = liveFrames % FPS == 0;
            paint(f, color(liveFrames++));
        } else if (avChannel == PLAYBACK_CHANNEL && playing != null && !paused) {
            if (playPosition >= CLIP_SECONDS * FPS) {
                playing = null;
                f.endReply = buffer(8).putInt(7).putInt(0).array();
                return f;
            }
            f.timestamp = playing.millis / 1000 + playPosition / FPS;
            f.keyFrame = playPosition % FPS == 0;
            paint(f, clipColor(playing, playPosition++));
        } else {
            return null;
        }
        return f;
    }

    /** A solid colour that moves with the frame counter, a different hue per device. */
    int color(int n) {
        return Color.rgb((n * 8) & 0xff, (index * 80) & 0xff, 255 - ((n * 8) & 0xff));
    }

    int clipColor(Event e, int n) {
        return Color.rgb((int) (e.millis / 1000 % 200), (n * 8) & 0xff, 128);
    }

    static void paint(Frame f, int color) {
        f.image = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        f.image.eraseColor(color);
        f.data = yuvFrame(color);
    }

    /** The stream header that goes before the frames of a clip or a recording. */
    public static byte[] videoHeader() {
        return ("YUV4MPEG2 W" + WIDTH + " H" + HEIGHT + " F" + FPS + ":1 Ip A1:1 C420jpeg\n").getBytes();
    }

    static byte[] yuvFrame(int color) {
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        int y = (299 * r + 587 * g + 114 * b) / 1000;
        int u = (-169 * r - 331 * g + 500 * b) / 1000 + 128;
        int v = (500 * r - 419 * g - 81 * b) / 1000 + 128;
        byte[] head = "FRAME\n".getBytes();
        int luma = WIDTH * HEIGHT, chroma = luma / 4;
        byte[] out = new byte[head.length + luma + 2 * chroma];
        System.arraycopy(head, 0, out, 0, head.length);
        java.util.Arrays.fill(out, head.length, head.length + luma, (byte) y);
        java.util.Arrays.fill(out, head.length + luma, head.length + luma + chroma, (byte) u);
        java.util.Arrays.fill(out, head.length + luma + chroma, out.length, (byte) v);
        return out;
    }

    byte[] clip(Event e) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(videoHeader(), 0, videoHeader().length);
        for (int n = 0; n < CLIP_SECONDS * FPS; n++) {
            byte[] frame = yuvFrame(clipColor(e, n));
            out.write(frame, 0, frame.length);
        }
        return out.toByteArray();
    }

    /** The clip as handed out: as it is in frames on an AV channel (download type 1), else as an MP4. */
    byte[] clipFile(Event e) {
        if (get("downloadType", "1").equals("1")) {
            return clip(e);
        }
        if (e.mp4 != null) {
            return e.mp4;
        }
        try {
            File mp4 = File.createTempFile("clip", ".mp4");
            Process ffmpeg = encoder(mp4.getPath());
            try (OutputStream in = ffmpeg.getOutputStream()) {
                in.write(clip(e));
            }
            ffmpeg.waitFor();
            e.mp4 = Files.readAllBytes(mp4.toPath());
            mp4.delete();
            return e.mp4;
        } catch (IOException | InterruptedException x) {
            throw new IllegalStateException("ffmpeg: " + x);
        }
    }

    /** The ffmpeg program making an MP4 at path from the YUV4MPEG2 stream written to its input. */
    public static Process encoder(String path) throws IOException {
        return new ProcessBuilder("ffmpeg", "-y", "-f", "yuv4mpegpipe", "-i", "-", "-f", "mp4", path)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    }

    /** A motion event's snapshot, as a JPEG. */
    byte[] picture(Event e) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(clipColor(e, 0));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
