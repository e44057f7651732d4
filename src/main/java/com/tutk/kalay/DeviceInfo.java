package com.tutk.kalay;

import android.graphics.Bitmap;

/**
 * Per-device state. The constructor starts every device offline, unlocked, unselected, visible and
 * on channel 0.
 */
public class DeviceInfo {
    public int audioPort;
    public int channel;
    public int count;
    public String deviceName;
    public String deviceType;
    public int index;
    public int lastPosition;
    public boolean locked;
    public int level;
    public long id;
    public Bitmap thumbnail;
    public String uid;
    public int videoPort;
    public String viewAccount;
    public String viewPassword;
    public String nickname;
    public boolean online;
    public int offset;
    public short retryCount;
    public boolean selected;
    public short sequence;
    public int total;
    public int sessionId;
    public boolean visible;

    public DeviceInfo(long id, String uid, String nickname, String viewAccount, String viewPassword, String deviceType, String deviceName, int videoPort, int audioPort, Bitmap thumbnail, int sessionId, int level, int count, int total, int offset) {
        this.channel = 0;
        this.index = 0;
        this.online = false;
        this.locked = false;
        // lastPosition starts at -1 rather than 0.
        this.lastPosition = -1;
        this.sequence = 0;
        this.retryCount = 0;
        // This reset is overwritten by the offset parameter further down, so the caller's value is
        // the one kept.
        this.offset = 0;
        this.id = id;
        this.uid = uid;
        this.nickname = nickname;
        this.viewAccount = viewAccount;
        this.viewPassword = viewPassword;
        this.deviceType = deviceType;
        this.deviceName = deviceName;
        this.videoPort = videoPort;
        this.audioPort = audioPort;
        this.thumbnail = thumbnail;
        this.sessionId = sessionId;
        this.selected = false;
        this.visible = true;
        this.level = level;
        this.count = count;
        this.total = total;
        this.offset = offset;
    }
}
