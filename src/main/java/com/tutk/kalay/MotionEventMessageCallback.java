/*
 * Routes the motion event screen's handler messages, by their what code, to download, delete and
 * progress steps on the activity. Reply 1891 gives the download channel and file size, and
 * EventListActivity.downloadType picks the AVAPI or RDT path. Code 2 then starts the transfer once
 * the session and that channel are connected, 14 moves the progress bar, and 11 or 12 end the
 * download. Code 1893 answers a delete, and 15 stops an AVAPI download in progress.
 */
package com.tutk.kalay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.tutk.IOTC.Packet;
import com.tutk.shamolang.video.R;

class MotionEventMessageCallback implements Handler.Callback {
    final MotionEventActivity activity;

    MotionEventMessageCallback(MotionEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Bundle data = msg.getData();
        // Both values come from the message bundle; only codes 1891 and 1893 read btData.
        int sessionChannel = data.getInt("sessionChannel");
        byte[] btData = data.getByteArray("data");

        switch (msg.what) {
            case 2:
                // The message is ignored unless the session is connected, its channel is the one
                // set by reply 1891, and that channel is connected.
                if (!activity.camera.isSessionConnected()) {
                    return false;
                }

                if (sessionChannel != activity.rdtChannel) {
                    return false;
                }

                if (!activity.camera.isChannelConnected(activity.rdtChannel)) {
                    return false;
                }

                activity.startDownload();
                break;
            case 11:
                activity.cancelDownloadTimeout();
                // Cleared so that code 15 no longer tries to stop a download that has finished.
                activity.downloading = false;
                activity.progressBar.setVisibility(View.INVISIBLE);
                activity.loadImage();
                break;
            case 12:
                activity.progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(activity, activity.getString(R.string.txt_event_download_failed), Toast.LENGTH_SHORT)
                        .show();
                break;
            case 13:
                Toast.makeText(activity, activity.getString(R.string.txt_event_download_success), Toast.LENGTH_SHORT)
                        .show();
                break;
            case 1893:
                activity.cancelDeleteTimeout();
                // The first four bytes hold the result as a little-endian int; 0 means the device
                // removed the file, and only then is the local copy deleted.
                int deleteResult = Packet.byteArrayToInt_Little(btData, 0);
                if (deleteResult == 0) {
                    activity.deleteLocalFile(true);
                } else {
                    Toast.makeText(activity, activity.getString(R.string.txt_event_remove_failed), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case 1891:
                activity.cancelDeleteTimeout();
                // Reply layout: bytes 0-3 hold the channel, 4-7 the file size and 8-11 the result,
                // all little-endian ints. Nothing starts unless the result is 0 and the size is
                // above 0.
                int downloadResult = Packet.byteArrayToInt_Little(btData, 8);
                if (downloadResult == 0) {
                    activity.rdtChannel = Packet.byteArrayToInt_Little(btData, 0);
                    activity.fileSize = Packet.byteArrayToInt_Little(btData, 4);

                    if (activity.fileSize > 0) {
                        activity.progressBar.setVisibility(View.VISIBLE);
                        if (1 == EventListActivity.downloadType) {
                            activity.startAvapiChannel();
                        } else {
                            activity.connectRdt();
                        }
                    }
                }
                Log.e(MotionEventActivity.TAG, "获取下载图像信息：rdtChannel = " + activity.rdtChannel + ", downloadResult = " + downloadResult + ", fileSize = " + activity.fileSize + ", downloadType = " + EventListActivity.downloadType);
                break;
            case 14:
                // msg.obj must be an Integer, which the cast unboxes.
                int progress = (Integer) msg.obj;
                activity.progressBar.setProgress(progress);
                break;
            case 15:
                if (activity.downloading && 1 == EventListActivity.downloadType) {
                    activity.camera.TK_stopRecvFrame(activity.rdtChannel);
                    // Frame receiving stops first, and MotionStopDownloadRunnable stops the
                    // channel 500 ms later.
                    activity.handler.postDelayed(new MotionStopDownloadRunnable(this), 500);
                }
                break;
        }

        // Returning false lets the Handler also run its own handleMessage for every message.
        return false;
    }
}
