// Stand-in for the camera SDK's IRegisterIOTCListener: the callbacks a Camera makes from its own thread.
package com.tutk.IOTC;

public interface IRegisterIOTCListener {
    void receiveFrameData(Camera camera, int avChannel, int width, int height, boolean isIFrame);

    void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] data, int timestamp, int size, byte[] frameInfo, boolean isKeyFrame, int nextFrame);

    void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNumber, int totalFrameCount, int incompleteFrameCount);

    void receiveSessionInfo(Camera camera, int resultCode);

    void receiveChannelInfo(Camera camera, int avChannel, int resultCode);

    void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data);

    void retStartChannel(Camera camera, int avChannel, int result);

    void retStartListen(Camera camera, int avChannel, Boolean result);

    void debugChannelInfo(Camera camera, int avChannel, int info);

    void debugSessionInfo(Camera camera, int info);

    void debugIOCtrlData(Camera camera, int avChannel, int type, int result, byte[] data);
}
