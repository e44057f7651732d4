package com.tutk.kalay.startup;

import com.tutk.kalay.InitCamActivity;
import com.tutk.kalay.camera.DeviceCamera;

/**
 * Registers the starting activity as the IOTC listener of every loaded camera, so that their
 * session and channel states reach it; quit unregisters it again.
 */
public class StartupTask {
    final InitCamActivity activity;

    public StartupTask(InitCamActivity activity) {
        this.activity = activity;
    }

    public void start() {
        for (DeviceCamera camera : InitCamActivity.cameras) {
            camera.registerIOTCListener(activity);
        }
    }
}
