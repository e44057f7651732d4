// Stand-in for the push server request behind the notification switch: it answers on the main thread as the server does on success.
package com.tutk.kalay.push;

import android.os.Handler;
import android.os.Looper;

public class PushRequestTask implements Runnable {
    final SettingsListener listener;

    PushRequestTask(SettingsListener listener) {
        this.listener = listener;
    }

    public static void start(SettingsListener listener) {
        new Handler(Looper.getMainLooper()).post(new PushRequestTask(listener));
    }

    @Override
    public void run() {
        listener.onEditResult("{\"code\":200,\"msg\":\"Success\"}", 0);
    }

    public interface SettingsListener {
        void onEditResult(String result, int tag);
    }
}
