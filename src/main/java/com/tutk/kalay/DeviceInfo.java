/*
 * Plain data holder for one device, built from the values passed to its constructor. Fields
 * without a parameter get fixed starting values. The device starts offline, unlocked, unselected
 * and visible, with no last position and zero sequence and retry counters.
 */
package com.tutk.kalay;

import android.graphics.Bitmap;

public class DeviceInfo {
    public int cameraChannel;
    public int channel;
    public int debugMode;
    public String connectionStatus;
    public String viewPwd;
    public int index;
    public int lastPosition;
    public boolean locked;
    public int devType;
    public long id;
    public Bitmap thumbnail;
    public String uuid;
    public int eventNotification;
    public String devUid;
    public String viewAcc;
    public String nickname;
    public boolean online;
    public int offset;
    public short retryCount;
    public boolean selected;
    public short sequence;
    public int notificationMode;
    public int audioFormat;
    public boolean visible;

    /**
     * Fields not in the parameter list start fixed: channel, index, sequence and retryCount at 0,
     * lastPosition at -1, online, locked and selected false, visible true.
     */
    public DeviceInfo(long id, String uuid, String nickname, String devUid, String viewAcc, String viewPwd, String connectionStatus, int eventNotification, int cameraChannel, Bitmap thumbnail, int audioFormat, int devType, int debugMode, int notificationMode, int offset) {
        this.channel = 0;
        this.index = 0;
        this.online = false;
        this.locked = false;
        this.lastPosition = -1;
        this.sequence = 0;
        this.retryCount = 0;
        this.offset = 0;
        this.id = id;
        this.uuid = uuid;
        this.nickname = nickname;
        this.devUid = devUid;
        this.viewAcc = viewAcc;
        this.viewPwd = viewPwd;
        this.connectionStatus = connectionStatus;
        this.eventNotification = eventNotification;
        this.cameraChannel = cameraChannel;
        this.thumbnail = thumbnail;
        this.audioFormat = audioFormat;
        this.selected = false;
        this.visible = true;
        this.devType = devType;
        this.debugMode = debugMode;
        this.notificationMode = notificationMode;
        this.offset = offset;
    }
}
