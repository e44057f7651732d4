/*
 * Stops the live view camera's recording on the screen's current channel; any exception is printed
 * and dropped, so the task never throws.
 */
package com.tutk.kalay;

class StopRecordingTask implements Runnable {

    final LiveViewActivity activity;

    StopRecordingTask(LiveViewActivity liveViewActivity) {
        activity = liveViewActivity;
    }

    public void run() {
        try {
            activity.myCamera.stopRecording(activity.cameraChannel);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
