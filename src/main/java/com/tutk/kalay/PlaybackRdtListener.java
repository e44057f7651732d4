/*
 * Receives RDT channel events for the playback screen's file download and turns them into messages
 * on its messageHandler. A successful channel creation sends 12. A failed creation or a download
 * error exits RDT and sends 11 with 101. A finished download exits RDT and sends 11 with 102.
 * Progress updates go to the UI thread through ProgressUpdateRunnable, and the remaining callbacks
 * only log.
 */
package com.tutk.kalay;

import android.os.Message;
import android.util.Log;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.rdt.FaceInfo;

import java.util.List;

class PlaybackRdtListener extends InterfaceCtrl.SimpleIRegisterRDTListener {

    final PlaybackActivity playback;

    PlaybackRdtListener(PlaybackActivity playbackActivity) {
        playback = playbackActivity;
    }

    /**
     * Clears downloadPending on a connection error so the playback screen does not stay waiting.
     */
    public void onConnectIOTCError(Camera camera, int error) {
        Log.i("PlaybackActivity", "[onConnectIOTCError]-error = " + error);
        playback.downloadPending = false;
    }

    public void onCreateExitRDTResp(Camera camera, int status) {
        Log.i("PlaybackActivity", "[onCreateExitRDTResp]-status = " + status);
    }

    /**
     * A status of 0 or above means the channel opened; for example, a status of -3 exits RDT and
     * sends 11 with 101.
     */
    public void onCreateRDTResp(Camera camera, int status) {
        Log.i("PlaybackActivity", "[onCreateRDTResp]-status = " + status);
        if (status >= 0) {
            playback.messageHandler.sendEmptyMessage(12);
        }else {
            if (playback.camera != null) {
                playback.camera.TK_exitRDT();
            }
            // Builds a new Message whose obj carries the outcome: 101 marks failure and 102 marks
            // success under the same what of 11.
            Message msg = new Message();
            msg.what = 11;
            msg.obj = 101;
            playback.messageHandler.sendMessage(msg);
        }
    }

    public void onDestroyRDTResp(Camera camera, int status) {
        Log.i("PlaybackActivity", "[onDestroyRDTResp]-status = " + status);
    }

    public void onDownloadError() {
        Log.e("PlaybackActivity", "[onDownloadError]");
        // The exit call is skipped when the screen has no camera, but the failure message is still
        // sent.
        if (playback.camera != null) {
            playback.camera.TK_exitRDT();
        }
        Message msg = new Message();
        msg.what = 11;
        msg.obj = 101;
        playback.messageHandler.sendMessage(msg);
    }

    public void onDownloadProgress(int progress) {
        Log.i("PlaybackActivity", "[onDownloadProgress]-progress" + progress);
        // Hands the progress value to ProgressUpdateRunnable, which runs on the UI thread.
        playback.runOnUiThread(new ProgressUpdateRunnable(this, progress));
    }

    public void onDownloadSuccess(List<FaceInfo> list) {
        Log.i("PlaybackActivity", "[onDownloadSuccess]");
        // RDT is exited before the success message goes out, so the channel is closed once the
        // file has arrived.
        if (playback.camera != null) {
            playback.camera.TK_exitRDT();
        }
        Message msg = new Message();
        msg.what = 11;
        msg.obj = 102;
        playback.messageHandler.sendMessage(msg);
    }

    public void onInitRDTResp(Camera camera, int status) {
        Log.i("PlaybackActivity", "[onInitRDTResp]-status = " + status);
    }
}
