// Stand-in for the camera SDK's InterfaceCtrl: the monitor base type and the listener base classes the app extends.
package com.tutk.IOTC.camera;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.rdt.FaceInfo;

import java.util.List;

public class InterfaceCtrl {

    public interface IMonitor {
        void deattachCamera();
    }

    /** Session and channel callbacks with empty bodies, for listeners that want only some of them. */
    public static class SimpleIRegisterIOTCListener implements IRegisterIOTCListener {
        public void receiveFrameData(Camera camera, int avChannel, int width, int height, boolean isIFrame) {
        }

        public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] data, int timestamp, int size, byte[] frameInfo, boolean isKeyFrame, int nextFrame) {
        }

        public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNumber, int totalFrameCount, int incompleteFrameCount) {
        }

        public void receiveSessionInfo(Camera camera, int resultCode) {
        }

        public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        }

        public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        }

        public void retStartChannel(Camera camera, int avChannel, int result) {
        }

        public void retStartListen(Camera camera, int avChannel, Boolean result) {
        }

        public void debugChannelInfo(Camera camera, int avChannel, int info) {
        }

        public void debugSessionInfo(Camera camera, int info) {
        }

        public void debugIOCtrlData(Camera camera, int avChannel, int type, int result, byte[] data) {
        }
    }

    /** RDT file-transfer callbacks: status >= 0 is success, progress is 0..100. */
    public static class SimpleIRegisterRDTListener {
        public void onInitRDTResp(Camera camera, int status) {
        }

        public void onCreateRDTResp(Camera camera, int status) {
        }

        public void onCreateExitRDTResp(Camera camera, int status) {
        }

        public void onDestroyRDTResp(Camera camera, int status) {
        }

        public void onConnectIOTCError(Camera camera, int error) {
        }

        public void onDownloadProgress(int progress) {
        }

        public void onDownloadSuccess(List<FaceInfo> list) {
        }

        public void onDownloadError() {
        }
    }

    /**
     * Raw frames of a channel opened with TK_startRecvFrame. frameInfo: [0] data type, [2] end flag
     * (1 on the last frame), [4] progress 0..100.
     */
    public static class SimpleKYSDKListener {
        public void TK_ReceiveFrameData(Camera camera, int avChannel, byte[] frameInfo, byte[] frameData) {
        }
    }
}
