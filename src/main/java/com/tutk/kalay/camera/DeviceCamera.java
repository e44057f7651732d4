/*
 * Wraps a Camera session for one device and turns app requests into IOCTRL messages: each request
 * method packs its arguments with a request class's parseContent and hands the bytes to
 * sendIOCtrl. The instance registers itself as its own IOTC listener, so the session and IOCTRL
 * callbacks write into public status fields that other code can poll. Identity comes from uid,
 * which both connect overloads keep current, and from a random UUID fixed at construction.
 * disconnect ends the session through the base class and then empties the stream definition list.
 */
package com.tutk.kalay.camera;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.kalay.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class DeviceCamera extends Camera implements IRegisterIOTCListener{

	private String nickname;
	public String uid;
	private String account;
	private String password;
	/**
	 * Both stay -1 until debugSessionInfo or debugChannelInfo reports a value for this camera.
	 */
	public int sessionStatus = -1, channelInfo = -1;
	/**
	 * Last IOCTRL type and result seen; receiveIOCtrlData updates only the type, debugIOCtrlData
	 * updates both.
	 */
	public int ioCtrlMsgType = -1, ioCtrlResult = -1;
    
    /**
     * May be null; callers check it before forwarding updates.
     */
    public CameraCallback ioCtrlListener;
    
    public int avChannel;
    public int playbackState = 0;
    public boolean isPlaying = false, isRecording = false;
    
    private int lastChannel = -1;

    private int retryCount = 0;
    private int pendingSeq = 0;
    private int lastCmd = 0;
    private int lastResult = 0;
    
    private byte[] buffer = new byte[256];

    
    public String ownerName = "";
	
	private UUID uuid;
	private List<AVIOCTRLDEFs.SStreamDef> streamDefs;


	/**
	 * A null uid argument leaves the uid field null. this.uuid is always a fresh
	 * random UUID, so getUuid differs for every instance.
	 */
	public DeviceCamera(String nickname, String uid, String account, String pwd) {
    	this.uuid = UUID.randomUUID();
        // Wrapped so each list call is synchronized; disconnect clears it.
        this.streamDefs = Collections.synchronizedList(new ArrayList<AVIOCTRLDEFs.SStreamDef>());
        
		this.nickname = nickname;
		if (uid != null) {
			this.uid = uid;
		}
		this.account = account;
		password = pwd;
		// Registers this object with its own Camera base as the listener for the callbacks
		// implemented below.
		this.registerIOTCListener(this);
	}
	
	public void resetDevice(int channel) {
		// The channel is only in the payload; the message itself goes out on channel 0.
		this.sendIOCtrl(0, 1878, StatusRequest.parseContent(channel));
	}
	
	public void setSwitch(int value) {
		this.sendIOCtrl(0, 1872, DataRequest.parseContent(0, value));
	}
	
	public void requestChannelData(int channel) {
		this.sendIOCtrl(0, 1880, TimeRequest.parseContent(0, channel));
	}
	
	public void requestSchedule(int year, int month, int day, int hour, int minute, int second, int channel, int category) {
		this.sendIOCtrl(0, 1876, ScheduleRequest.parseContent(year, month, day, hour, minute, second, channel, category));
	}
	
	public void requestServiceStatus() {
		this.sendIOCtrl(0, 1894, ServiceStatusRequest.parseContent(0));
	}

	public void requestExtraInfo() {
		this.sendIOCtrl(0, 1874, ExtraInfoRequest.parseContent(0));
	}

	public void requestSysInfo() {
		this.sendIOCtrl(0, 1888, SysInfoRequest.parseContent(0));
	}
	
	public void requestFormatExtStorage() {
		this.sendIOCtrl(0, 896, AVIOCTRLDEFs.SMsgAVIoctrlFormatExtStorageReq.parseContent(0));
	}

	public void requestDeviceInfo() {
		this.sendIOCtrl(0, 816, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
	}
	
	public void getMotionDetect() {
		this.sendIOCtrl(0, 806, AVIOCTRLDEFs.SMsgAVIoctrlGetMotionDetectReq.parseContent(0));
	}

	public void getRecord() {
		this.sendIOCtrl(0, 786, AVIOCTRLDEFs.SMsgAVIoctrlGetMotionDetectReq.parseContent(0));
	}
	
	public void listWifiAps() {
		this.sendIOCtrl(0, 832, AVIOCTRLDEFs.SMsgAVIoctrlListWifiApReq.parseContent());
	}
	
	public void listWifiApsExt() {
		this.sendIOCtrl(0, 836, AVIOCTRLDEFs.SMsgAVIoctrlListWifiApReq.parseContent());
	}
	
	public String getUid() {
		return uid;
	}

	public void setDevicePassword(String oldPassword, String newPassword) {
		this.sendIOCtrl(0, 818, AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent(oldPassword, newPassword));
	}

	public String getUuid() {
		return uuid.toString();
	}

	public void setMotionDetect(int channel, int v) {
		this.sendIOCtrl(0, 804, AVIOCTRLDEFs.SMsgAVIoctrlSetMotionDetectReq.parseContent(channel, v));
	}
	
	public void resetRetryCount() {
		retryCount = 0;
	}
	public void setPassword(String pwd) {
		password = pwd;
	}
	@Override
	public void connect(String uid) {
		// The base connect runs first; uid is recorded only when non-null, so connect(null) keeps
		// the previous value.
		super.connect(uid);
		if (uid != null) {
			this.uid = uid;
		}
	}
	
	public void setRecord(int channel, int v) {
		this.sendIOCtrl(0, 784, AVIOCTRLDEFs.SMsgAVIoctrlSetRecordReq.parseContent(channel, v));
	}
	public void requestEventList(long startTime, long endTime, int event, int channel) {
		// event and the trailing flag are narrowed to bytes, so an event above 127 wraps, e.g. 200
		// becomes -56.
		this.sendIOCtrl(0, 792, AVIOCTRLDEFs.SMsgAVIoctrlListEventReq.parseConent(channel, startTime, endTime, (byte)event, (byte)0));
	}
	public void playRecord(int channel, int command, int param, byte[] filename) {
		this.sendIOCtrl(0, 794, AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(channel, command, param, filename));
	}

	public void setWifi(byte[] ssid, byte[] wifiPassword, byte mode, byte encType) {
		this.sendIOCtrl(0, 834, AVIOCTRLDEFs.SMsgAVIoctrlSetWifiReq.parseContent(ssid, wifiPassword, mode, encType));
	}

	@Override
	public void connect(String uid, String pwd) {
		// Same order as connect(String): base call first, then a non-null uid replaces the stored
		// one.
		super.connect(uid, pwd);
		if (uid != null) {
			this.uid = uid;
		}
	}

	public void setStreamCtrl(int channel, int throughType) {
		// throughType is cast to byte, keeping only its low 8 bits.
		this.sendIOCtrl(0, 800, AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(channel, (byte)throughType));
	}
	
	@Override
	public void debugChannelInfo(Camera camera, int avChannel, int info) {
		// Each callback compares identity because the listener interface passes the reporting
		// camera; reports for another Camera leave these fields untouched.
		if (this == camera) {
			channelInfo = info;
		}
	}

	@Override
	public void debugIOCtrlData(Camera camera, int avChannel, int type, int result, byte[] data) {
		if (this == camera) {
			DebugLog.log("MyCamera", "==== debugIOCtrlData ==== avIOCtrlMsgType = " + type + " result = " + result);
			ioCtrlMsgType = type;
			ioCtrlResult = result;
		}
	}

	@Override
	public void debugSessionInfo(Camera camera, int stat) {
		// Logged before the identity check, so reports from any camera are logged, but only this
		// camera's status is stored.
		DebugLog.log("MyCamera", "==== debugSessionInfo ==== stat = " + stat);
		if (this == camera) {
			sessionStatus = stat;
		}
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, int width, int height, boolean isIFrame) {
		
	}

	@Override
	public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] data, int timestamp,
			int size, byte[] frameInfo, boolean isKeyFrame, int nextFrame) {
		
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineCount, int frameCount,
			int incompleteCount) {
		
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType,
			byte[] data) {
		DebugLog.log("MyCamera", "==== receiveIOCtrlData ==== type = "+avIOCtrlMsgType);
		if (this == camera) {
			ioCtrlMsgType = avIOCtrlMsgType;
		}
		// The switch runs whichever camera reported, unlike the field update above.
		switch (avIOCtrlMsgType) {
			case 811:
				// Payload is read as a little-endian channel at offset 0, a codec id at offset 4
				// and one byte at offset 8, so data must hold at least 9 bytes; the values are
				// only logged.
				int channel = Packet.byteArrayToInt_Little(data, 0);
				int audiocodecid = Packet.byteArrayToInt_Little(data, 4);
				byte channels = data[8];
				DebugLog.log("MyCamera", "==== setAudioInputCodecId ==== UID = " + uid + " ch = "+channel+" audioformat = "+audiocodecid+" sample = "+channels);
				
				break;
			default:
				break;
		}
		
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		
	}

	@Override
	public void retStartChannel(Camera camera, int channel, int status) {
			
	}

	@Override
	public void retStartListen(Camera camera, int avChannel, Boolean result) {
		
	}

	@Override
	public void disconnect() {
		super.disconnect();
		// Cleared after the base disconnect, so the list is empty once disconnect returns.
		streamDefs.clear();
	}


	public void getStreamCtrl(int channel) {
		// Unlike the other requests, this one and getAudioOutFormat are sent on the given channel
		// rather than on channel 0.
		this.sendIOCtrl(channel, 802, AVIOCTRLDEFs.SMsgAVIoctrlGetStreamCtrlReq.parseContent(channel));
	}

	public void getAudioOutFormat(int channel) {
		this.sendIOCtrl(channel, 810, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent(channel));
	}
	public boolean supportsPlayback(int channel) {
        // True when bit 0x10 of the channel's service type is clear: a type of 0x10 gives false, 0
        // gives true.
        return ((getChannelServiceType(channel) & 0x10L) == 0L);
    }
	
    public boolean supportsPtz(int channel) {
        // Same test on bit 0x100: a type of 0x110 gives false, 0x10 gives true.
        return ((getChannelServiceType(channel) & 0x100L) == 0L);
    }

    public boolean supportsAudio(int channel) {
        // Same test on bit 0x10000.
        return ((getChannelServiceType(channel) & 0x10000L) == 0L);
    }
}
