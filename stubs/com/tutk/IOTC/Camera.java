// Stand-in for the camera SDK's Camera class: a session to one stand-in device, worked on one thread per camera that makes every callback.
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.rdt.FaceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandinDevice;

/**
 * Session states passed to receiveSessionInfo and channel states to receiveChannelInfo: 1
 * connecting, 2 connected, 3 disconnected, 4 unknown device, 5 wrong password, 6 timeout, 8
 * connect failed.
 */
public class Camera {
    static final int LAN_PORT = 10000;
    static final Map<Integer, Camera> sessions = new ConcurrentHashMap<>();
    static final AtomicInteger nextSid = new AtomicInteger();

    public boolean mEnableDither;

    final List<IRegisterIOTCListener> listeners = new CopyOnWriteArrayList<>();
    final List<InterfaceCtrl.SimpleIRegisterRDTListener> rdtListeners = new CopyOnWriteArrayList<>();
    final List<InterfaceCtrl.SimpleKYSDKListener> frameListeners = new CopyOnWriteArrayList<>();
    final List<IRegisterVideoDataListener> videoDataListeners = new CopyOnWriteArrayList<>();
    final List<NewMediaCodecMonitor> monitors = new CopyOnWriteArrayList<>();
    volatile CameraListener cameraListener;

    final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "Camera");
        t.setDaemon(true);
        return t;
    });
    volatile StandinDevice device;
    volatile int sid = -1;
    String password = "";
    final Set<Integer> channels = ConcurrentHashMap.newKeySet();
    final Map<Integer, ScheduledFuture<?>> shows = new ConcurrentHashMap<>();
    final Map<Integer, Bitmap> lastFrames = new ConcurrentHashMap<>();
    final Map<Integer, Integer> audioInputCodecs = new ConcurrentHashMap<>();
    final AtomicInteger commandGeneration = new AtomicInteger();
    final List<Runnable> waitingForLogin = new ArrayList<>();
    ScheduledFuture<?> transfer;
    int rdtChannel = -1;
    OutputStream recording;
    int recordingChannel = -1;

    static boolean sessionAlive(int sid) {
        return sessions.containsKey(sid);
    }

    /** Reads the stand-in devices' settings. */
    public static void init(Context context) {
        StandinDevice.all();
    }

    public static int uninit() {
        for (Camera c : sessions.values()) {
            c.disconnect();
        }
        return 0;
    }

    public static st_LanSearchInfo[] SearchLAN() {
        return TK_LanSearch(2000);
    }

    /** The online stand-in devices, all at 127.0.0.1; they answer at once, so no wait is needed. */
    public static st_LanSearchInfo[] TK_LanSearch(int timeoutMs) {
        List<st_LanSearchInfo> found = new ArrayList<>();
        for (StandinDevice d : StandinDevice.all()) {
            if (d.online) {
                st_LanSearchInfo info = new st_LanSearchInfo();
                byte[] uid = d.uid.getBytes();
                System.arraycopy(uid, 0, info.UID, 0, Math.min(uid.length, info.UID.length));
                byte[] ip = "127.0.0.1".getBytes();
                System.arraycopy(ip, 0, info.IP, 0, ip.length);
                info.port = LAN_PORT + found.size();
                found.add(info);
            }
        }
        return found.toArray(new st_LanSearchInfo[0]);
    }

    /** Runs a job on this camera's thread; an exception is logged, not lost. */
    void run(Runnable job) {
        worker.execute(() -> {
            try {
                job.run();
            } catch (RuntimeException e) {
                Log.e("Camera", "callback failed", e);
            }
        });
    }

    /** Runs a job on this camera's thread every periodMs until cancelled; an exception is logged. */
    ScheduledFuture<?> repeat(Runnable job, long periodMs) {
        return worker.scheduleAtFixedRate(() -> {
            try {
                job.run();
            } catch (RuntimeException e) {
                Log.e("Camera", "callback failed", e);
            }
        }, 0, periodMs, TimeUnit.MILLISECONDS);
    }

    public void registerIOTCListener(IRegisterIOTCListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterIOTCListener(IRegisterIOTCListener listener) {
        listeners.remove(listener);
    }

    public void TK_registerIOTCListener(IRegisterIOTCListener listener) {
        registerIOTCListener(listener);
    }

    public void TK_unregisterIOTCListener(IRegisterIOTCListener listener) {
        unregisterIOTCListener(listener);
    }

    public void SetCameraListener(CameraListener listener) {
        cameraListener = listener;
    }

    public void registerVideoDataListeners(IRegisterVideoDataListener listener) {
        if (!videoDataListeners.contains(listener)) {
            videoDataListeners.add(listener);
        }
    }

    public void unregisterVideoDataListeners(IRegisterVideoDataListener listener) {
        videoDataListeners.remove(listener);
    }

    public void TK_registerRDTListener(InterfaceCtrl.SimpleIRegisterRDTListener listener) {
        if (!rdtListeners.contains(listener)) {
            rdtListeners.add(listener);
        }
    }

    public void TK_unRegisterRDTListener(InterfaceCtrl.SimpleIRegisterRDTListener listener) {
        rdtListeners.remove(listener);
    }

    public void TK_registerKYSDKListeners(InterfaceCtrl.SimpleKYSDKListener listener) {
        if (!frameListeners.contains(listener)) {
            frameListeners.add(listener);
        }
    }

    public void TK_unregisterKYSDKListeners(InterfaceCtrl.SimpleKYSDKListener listener) {
        frameListeners.remove(listener);
    }

    void sessionState(int state) {
        for (IRegisterIOTCListener l : listeners) {
            l.receiveSessionInfo(this, state);
        }
    }

    void channelState(int avChannel, int state) {
        for (IRegisterIOTCListener l : listeners) {
            l.receiveChannelInfo(this, avChannel, state);
        }
    }

    void ioCtrl(int avChannel, int type, byte[] data) {
        for (IRegisterIOTCListener l : listeners) {
            l.receiveIOCtrlData(this, avChannel, type, data);
        }
    }

    /** Opens a session to the device with this UID: 1, then 2, or 4 for no such device, 6 for one that is off. */
    public void connect(String uid) {
        run(() -> {
            if (device != null) {
                return;
            }
            sessionState(1);
            StandinDevice d = StandinDevice.find(uid);
            if (d == null) {
                sessionState(4);
            } else if (!d.online) {
                sessionState(6);
            } else {
                sid = nextSid.getAndIncrement();
                sessions.put(sid, this);
                device = d;
                sessionState(2);
            }
        });
    }

    /** The password is kept for TK_start. */
    public void connect(String uid, String pwd) {
        TK_connect(uid, "admin", pwd);
    }

    public void TK_connect(String uid, String account, String pwd) {
        run(() -> password = pwd);
        connect(uid);
    }

    /** Logs in to an AV channel: 1, then 2, or 5 for a wrong password. Nothing is said without a session. */
    public void start(int avChannel, String account, String pwd) {
        run(() -> login(avChannel, pwd));
    }

    void login(int avChannel, String pwd) {
        StandinDevice d = device;
        if (d == null) {
            return;
        }
        password = pwd;
        channelState(avChannel, 1);
        List<Runnable> waiting = new ArrayList<>(waitingForLogin);
        waitingForLogin.clear();
        if (d.checkPassword(pwd)) {
            channels.add(avChannel);
            channelState(avChannel, 2);
            waiting.forEach(Runnable::run);
        } else {
            channels.remove(avChannel);
            channelState(avChannel, 5);
        }
    }

    /** start with the password last given to connect, TK_connect or start; requests sent after it wait for the login. */
    public void TK_start(int avChannel) {
        run(() -> login(avChannel, password));
    }

    public void stop(int avChannel) {
        run(() -> {
            stopShowNow(avChannel);
            channels.remove(avChannel);
        });
    }

    public void TK_stop(int avChannel) {
        stop(avChannel);
    }

    public void disconnect() {
        run(() -> {
            for (Integer ch : new ArrayList<>(channels)) {
                stopShowNow(ch);
            }
            channels.clear();
            waitingForLogin.clear();
            endTransfer();
            closeRecording();
            sessions.remove(sid);
            sid = -1;
            device = null;
        });
    }

    public void TK_disconnect() {
        disconnect();
    }

    public boolean isSessionConnected() {
        return device != null;
    }

    public boolean isChannelConnected(int avChannel) {
        return device != null && channels.contains(avChannel);
    }

    public boolean TK_isChannelConnected(int avChannel) {
        return isChannelConnected(avChannel);
    }

    /**
     * Sends a request once the work queued before it is done; the device's replies come back
     * through receiveIOCtrlData on the same AV channel. It goes nowhere without a session, and one
     * sent before any AV channel is logged in waits for the next login and goes if that succeeds.
     */
    public void sendIOCtrl(int avChannel, int type, byte[] data) {
        int generation = commandGeneration.get();
        run(() -> request(generation, avChannel, type, data));
    }

    void request(int generation, int avChannel, int type, byte[] data) {
        StandinDevice d = device;
        if (generation != commandGeneration.get() || d == null) {
            return;
        }
        if (channels.isEmpty()) {
            waitingForLogin.add(() -> request(generation, avChannel, type, data));
            return;
        }
        for (StandinDevice.Reply r : d.request(type, data)) {
            ioCtrl(avChannel, r.type, r.data);
        }
    }

    /** Drops the requests not sent yet. */
    public void TK_removeAllCmd() {
        commandGeneration.incrementAndGet();
    }

    public long getChannelServiceType(int avChannel) {
        StandinDevice d = device;
        return d != null ? d.serviceType() : 0L;
    }

    public int getMSID() {
        return sid;
    }

    /** The stand-in's frames never need sending again. */
    public int getbResend() {
        return 0;
    }

    /** 1 is the stand-in's raw YUV video. */
    public int getVideoCodecId(int avChannel) {
        return 1;
    }

    public int getAudioInputCodecId(int avChannel) {
        Integer codec = audioInputCodecs.get(avChannel);
        return codec != null ? codec : 0;
    }

    public void setAudioInputCodecId(int avChannel, int codec) {
        audioInputCodecs.put(avChannel, codec);
    }

    /** 0: the stand-in device sends no audio. */
    public int getAudioOutputCodecId(int avChannel) {
        return 0;
    }

    // ---- video ----

    /** Sends the channel's frames to the listeners and attached monitors until stopShow; MediaCodec callbacks unless runSoftDecode. */
    public void startShow(int avChannel, boolean a, boolean runSoftDecode, boolean b) {
        run(() -> {
            if (shows.containsKey(avChannel)) {
                return;
            }
            int[] count = new int[1];
            shows.put(avChannel, repeat(() -> showFrame(avChannel, runSoftDecode, count), 1000 / StandinDevice.FPS));
        });
    }

    public void TK_startShow(int avChannel, boolean a, boolean runSoftDecode, boolean b) {
        startShow(avChannel, a, runSoftDecode, b);
    }

    public void stopShow(int avChannel) {
        run(() -> stopShowNow(avChannel));
    }

    public void TK_stopShow(int avChannel) {
        stopShow(avChannel);
    }

    void stopShowNow(int avChannel) {
        ScheduledFuture<?> show = shows.remove(avChannel);
        if (show != null) {
            show.cancel(false);
        }
    }

    void showFrame(int avChannel, boolean soft, int[] count) {
        StandinDevice d = device;
        StandinDevice.Frame f = d != null && channels.contains(avChannel) ? d.frame(avChannel) : null;
        if (f == null) {
            return;
        }
        if (f.endReply != null) {
            ioCtrl(avChannel, 795, f.endReply);
            return;
        }
        lastFrames.put(avChannel, f.image);
        for (NewMediaCodecMonitor m : monitors) {
            if (m.avChannel == avChannel) {
                m.show(f.image);
            }
        }
        if (recording != null && recordingChannel == avChannel) {
            try {
                recording.write(f.data);
            } catch (IOException e) {
                closeRecording();
            }
        }
        for (IRegisterVideoDataListener l : videoDataListeners) {
            l.receiveVideoTimestamp(this, avChannel, f.timestamp);
        }
        int n = count[0]++;
        for (IRegisterIOTCListener l : listeners) {
            l.receiveFrameData(this, avChannel, f.image.getWidth(), f.image.getHeight(), f.keyFrame);
            if (!soft) {
                byte[] info = Packet.intToByteArray_Little(n);
                l.receiveFrameDataForMediaCodec(this, avChannel, f.data, (int) f.timestamp, f.data.length, info, f.keyFrame, 0);
            }
        }
        if (n % StandinDevice.FPS == StandinDevice.FPS - 1) {
            for (IRegisterIOTCListener l : listeners) {
                l.receiveFrameInfo(this, avChannel, f.data.length * StandinDevice.FPS * 8L / 1000, StandinDevice.FPS, 1, n + 1, 0);
            }
        }
    }

    void attach(NewMediaCodecMonitor monitor) {
        if (!monitors.contains(monitor)) {
            monitors.add(monitor);
        }
    }

    void detach(NewMediaCodecMonitor monitor) {
        monitors.remove(monitor);
    }

    /** Writes the channel's latest frame as a PNG; false when none has come yet or the file cannot be written. */
    public boolean setSnapshotByCurrentBitmap(Context context, int avChannel, String path) {
        Bitmap frame = lastFrames.get(avChannel);
        if (frame == null) {
            return false;
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
        CameraListener l = cameraListener;
        if (l != null) {
            l.OnSnapshotComplete();
        }
        return true;
    }

    /** Writes the channel's frames to an MP4 file until stopRecording: they go on to ffmpeg, which writes the file. */
    public boolean startRecording(int avChannel, String path) {
        try {
            OutputStream out = StandinDevice.encoder(path).getOutputStream();
            out.write(StandinDevice.videoHeader());
            run(() -> {
                closeRecording();
                recording = out;
                recordingChannel = avChannel;
            });
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void stopRecording(int avChannel) {
        run(() -> {
            if (recordingChannel == avChannel) {
                closeRecording();
            }
        });
    }

    void closeRecording() {
        if (recording != null) {
            try {
                recording.close();
            } catch (IOException e) {
                Log.e("Camera", "recording", e);
            }
        }
        recording = null;
        recordingChannel = -1;
    }

    // ---- audio: the stand-in device has no sound, so listening plays silence and speaking sends none ----

    /** retStartListen says whether the channel is logged in. */
    public void startListening(int avChannel, boolean enable) {
        run(() -> {
            for (IRegisterIOTCListener l : listeners) {
                l.retStartListen(this, avChannel, channels.contains(avChannel));
            }
        });
    }

    /**
     * An empty body in this stub: no audio thread is started for the channel, so there is nothing
     * to stop, unlike the camera SDK, where this call stops receiving and playing the channel's
     * audio.
     */
    public void stopListening(int avChannel) {
    }

    /** retStartChannel gives the speaking channel, or -1 when the AV channel is not logged in. */
    public void startSpeaking(int avChannel) {
        run(() -> {
            for (IRegisterIOTCListener l : listeners) {
                l.retStartChannel(this, avChannel, channels.contains(avChannel) ? avChannel : -1);
            }
        });
    }

    /**
     * An empty body in this stub: no microphone audio is ever sent, unlike the camera SDK, where
     * this call stops the thread that sends the phone's audio to the device.
     */
    public void stopSpeaking(int avChannel) {
    }

    // ---- file download ----

    public void TK_initRDT() {
        run(() -> {
            for (InterfaceCtrl.SimpleIRegisterRDTListener l : rdtListeners) {
                l.onInitRDTResp(this, device != null ? 0 : -1);
            }
        });
    }

    /** Opens an RDT link on the channel a 1891 reply named: status 0, or -1 when the device has no file there. */
    public void TK_createRDT(int avChannel) {
        run(() -> {
            StandinDevice d = device;
            boolean ok = d != null && d.download(avChannel) != null;
            rdtChannel = ok ? avChannel : -1;
            for (InterfaceCtrl.SimpleIRegisterRDTListener l : rdtListeners) {
                l.onCreateRDTResp(this, ok ? 0 : -1);
            }
        });
    }

    public void TK_connectRDT(int avChannel) {
        TK_createRDT(avChannel);
    }

    /** Ends a running transfer and the RDT link. */
    public void TK_exitRDT() {
        run(() -> {
            endTransfer();
            if (rdtChannel >= 0) {
                rdtChannel = -1;
                for (InterfaceCtrl.SimpleIRegisterRDTListener l : rdtListeners) {
                    l.onDestroyRDTResp(this, 0);
                }
            }
        });
    }

    void endTransfer() {
        if (transfer != null) {
            transfer.cancel(false);
            transfer = null;
        }
    }

    /** Copies the RDT link's file to path in ten parts, with onDownloadProgress after each. */
    public void TK_downloadData(String path, int fileSize) {
        run(() -> {
            StandinDevice d = device;
            byte[] file = d != null && rdtChannel >= 0 ? d.download(rdtChannel) : null;
            OutputStream out;
            try {
                out = file != null ? new FileOutputStream(path) : null;
            } catch (IOException e) {
                out = null;
            }
            if (out == null) {
                for (InterfaceCtrl.SimpleIRegisterRDTListener l : rdtListeners) {
                    l.onDownloadError();
                }
                return;
            }
            OutputStream target = out;
            int[] part = new int[1];
            endTransfer();
            transfer = repeat(() -> {
                int from = file.length * part[0] / 10, to = file.length * ++part[0] / 10;
                try {
                    target.write(file, from, to - from);
                    if (part[0] == 10) {
                        target.close();
                    }
                } catch (IOException e) {
                    endTransfer();
                    for (InterfaceCtrl.SimpleIRegisterRDTListener l : rdtListeners) {
                        l.onDownloadError();
                    }
                    return;
                }
                for (InterfaceCtrl.SimpleIRegisterRDTListener l : rdtListeners) {
                    l.onDownloadProgress(part[0] * 10);
                }
                if (part[0] == 10) {
                    endTransfer();
                    for (InterfaceCtrl.SimpleIRegisterRDTListener l : rdtListeners) {
                        l.onDownloadSuccess(new ArrayList<FaceInfo>());
                    }
                }
            }, 50);
        });
    }

    /**
     * Sends the file a 1891 reply offered on this logged-in channel to the KYSDK listeners in ten
     * parts. frameInfo: [0] 1 = file data, [2] end flag, [4] progress.
     */
    public void TK_startRecvFrame(int avChannel, boolean b) {
        run(() -> {
            StandinDevice d = device;
            byte[] file = d != null && channels.contains(avChannel) ? d.download(avChannel) : null;
            if (file == null) {
                return;
            }
            int[] part = new int[1];
            endTransfer();
            transfer = repeat(() -> {
                int from = file.length * part[0] / 10, to = file.length * ++part[0] / 10;
                byte[] chunk = new byte[to - from];
                System.arraycopy(file, from, chunk, 0, chunk.length);
                byte[] info = new byte[16];
                info[0] = 1;
                info[2] = (byte) (part[0] == 10 ? 1 : 0);
                info[4] = (byte) (part[0] * 10);
                if (part[0] == 10) {
                    endTransfer();
                }
                for (InterfaceCtrl.SimpleKYSDKListener l : frameListeners) {
                    l.TK_ReceiveFrameData(this, avChannel, info, chunk);
                }
            }, 50);
        });
    }

    public void TK_stopRecvFrame(int avChannel) {
        run(this::endTransfer);
    }
}
