/*
 * Bridges the camera's RDT session events to the activity's handler. A session created with status
 * zero or above hands control to activity.startDownload. Creation failure, download success and
 * download error each exit RDT before the handler message is posted.
 */
package com.tutk.kalay;

import android.os.Message;
import android.util.Log;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.rdt.FaceInfo;

import java.util.List;

/**
 * RDT callbacks of MotionEventActivity's snapshot download: the connection starts the download,
 * progress goes out as message 14, success as 11 and failure as 12.
 */
class MotionEventRdtListener extends InterfaceCtrl.SimpleIRegisterRDTListener {
    final MotionEventActivity activity;

    MotionEventRdtListener(MotionEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreateRDTResp(Camera camera, int status) {
        Log.i(MotionEventActivity.TAG, "[onCreateRDTResp]-status = " + status);
        // A negative status counts as failure. RDT is exited and message 12 sent, and no download
        // is started.
        if (status >= 0) {
            activity.startDownload();
        } else {
            activity.camera.TK_exitRDT();
            activity.handler.sendEmptyMessage(12);
        }
    }

    @Override
    public void onDownloadProgress(int progress) {
        // The progress value is forwarded unchanged as the boxed obj for the handler to read.
        Message msg = activity.handler.obtainMessage(14);
        msg.obj = Integer.valueOf(progress);
        activity.handler.sendMessage(msg);
    }

    @Override
    public void onDownloadSuccess(List<FaceInfo> list) {
        Log.i(MotionEventActivity.TAG, "[onDownloadSuccess]");
        activity.camera.TK_exitRDT();
        activity.handler.sendEmptyMessage(11);
    }

    @Override
    public void onDownloadError() {
        Log.e(MotionEventActivity.TAG, "[onDownloadError]");
        activity.camera.TK_exitRDT();
        activity.handler.sendEmptyMessage(12);
    }
}
