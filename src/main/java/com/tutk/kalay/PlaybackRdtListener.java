package com.tutk.kalay;

import android.os.Message;
import android.util.Log;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.rdt.FaceInfo;

import java.util.List;

/**
 * Receives RDT callbacks for PlaybackActivity and turns them into log lines and messageHandler
 * messages.
 */
class PlaybackRdtListener extends InterfaceCtrl.SimpleIRegisterRDTListener {

    final PlaybackActivity playback;

    PlaybackRdtListener(PlaybackActivity playbackActivity) {
        playback = playbackActivity;
    }

    /**
     * Clears permissionPending on a connection error so the playback screen does not stay waiting.
     */
    public void onConnectIOTCError(Camera paramCamera, int paramInt) {
        Log.i("PlaybackActivity", "[onConnectIOTCError]-error = " + paramInt);
        playback.permissionPending = false;
    }

    public void onCreateExitRDTResp(Camera paramCamera, int paramInt) {
        Log.i("PlaybackActivity", "[onCreateExitRDTResp]-status = " + paramInt);
    }

    public void onCreateRDTResp(Camera paramCamera, int paramInt) {
        Log.i("PlaybackActivity", "[onCreateRDTResp]-status = " + paramInt);
        // A negative status means RDT creation failed. Zero or above lets the handler continue
        // with message 12.
        if (paramInt >= 0) {
            playback.messageHandler.sendEmptyMessage(12);
        }else {
            if (playback.camera != null) {
                // Exits RDT before reporting, so the handler never sees a live RDT session after a
                // failure.
                playback.camera.TK_exitRDT();
            }
            Message msg = new Message();
            msg.what = 11;
            // Message 11 with obj 101 is the same pair that onDownloadError sends.
            msg.obj = 101;
            playback.messageHandler.sendMessage(msg);
        }
    }

    public void onDestroyRDTResp(Camera paramCamera, int paramInt) {
        Log.i("PlaybackActivity", "[onDestroyRDTResp]-status = " + paramInt);
    }

    public void onDownloadError() {
        Log.e("PlaybackActivity", "[onDownloadError]");
        if (playback.camera != null) {
            playback.camera.TK_exitRDT();
        }
        Message msg = new Message();
        msg.what = 11;
        msg.obj = 101;
        playback.messageHandler.sendMessage(msg);
    }

    public void onDownloadProgress(int paramInt) {
        Log.i("PlaybackActivity", "[onDownloadProgress]-progress" + paramInt);
        // Hands the progress value to the UI thread.
        playback.runOnUiThread(new ProgressUpdateRunnable(this, paramInt));
    }

    public void onDownloadSuccess(List<FaceInfo> list) {
        Log.i("PlaybackActivity", "[onDownloadSuccess]");
        if (playback.camera != null) {
            playback.camera.TK_exitRDT();
        }
        Message msg = new Message();
        msg.what = 11;
        // Same message 11 as the failure paths, but obj 102 tells success apart from 101.
        msg.obj = 102;
        playback.messageHandler.sendMessage(msg);
    }

    public void onInitRDTResp(Camera paramCamera, int paramInt) {
        Log.i("PlaybackActivity", "[onInitRDTResp]-status = " + paramInt);
    }
}
