/*
 * Called when the media scanner finishes a file saved by the live view screen. It logs the path
 * and the resulting URI, then sends message 98 to the screen's event handler so that screen can
 * react.
 */
package com.tutk.kalay;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Message;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

    final LiveViewActivity activity;

    MediaScanListener(LiveViewActivity liveViewActivity) {
        activity = liveViewActivity;
    }

    public void onScanCompleted(String path, Uri uri) {
        DebugLog.log("ExternalStorage", "Scanned " + path + ":");
        DebugLog.log("ExternalStorage", "-> uri=" + uri);
        Message m = activity.eventHandler.obtainMessage();
        m.what = 98;
        activity.eventHandler.sendMessage(m);
    }
}
