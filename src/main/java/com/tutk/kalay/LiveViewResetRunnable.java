/*
 * Puts the live view back into its offline state. It stops recording, resets button images for the
 * current orientation, and disables the controls. It also clears the audio, recording and QVGA
 * flags and shows onlineLayout. LiveViewRestoreControlsRunnable reverses most of this.
 */
package com.tutk.kalay;

import android.view.View;

import com.tutk.shamolang.video.R;

class LiveViewResetRunnable implements Runnable {
    final LiveViewActivity activity;

    LiveViewResetRunnable(LiveViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The shared NewMultiViewActivity.liveViewOpened is cleared only when this view had
        // started video, so a reset before video starts leaves it unchanged.
        if (activity.videoStarted) {
            NewMultiViewActivity.liveViewOpened = false;
            activity.videoStarted = false;
        }

        activity.hideProgress();
        activity.recordingProgress.setVisibility(View.GONE);
        // Every frame mode other than PORTRAIT takes the landscape drawables.
        if (activity.frameMode != LiveViewActivity.FrameMode.PORTRAIT) {
            activity.soundButton.setBackgroundResource(R.drawable.btn_land_sound_switch);
            activity.lightButton.setBackgroundResource(R.drawable.btn_land_led_switch);
            activity.snapshotButton.setBackgroundResource(R.drawable.btn_land_snapshot_off_switch);
            activity.qvgaButton.setBackgroundResource(R.drawable.btn_land_qvga_switch);
        } else {
            activity.soundButton.setBackgroundResource(R.drawable.btn_tb_sound_switch);
            activity.lightButton.setBackgroundResource(R.drawable.btn_light_switch);
            activity.snapshotButton.setBackgroundResource(R.drawable.btn_snapshot_off_switch);
            activity.qvgaButton.setBackgroundResource(R.drawable.btn_qvga_switch);
        }

        activity.stopRecording();
        activity.recordButton.setEnabled(false);
        activity.soundButton.setEnabled(false);
        activity.lightButton.setEnabled(false);
        activity.upsideButton.setEnabled(false);
        activity.snapshotButton.setEnabled(false);
        activity.qvgaButton.setEnabled(false);
        // Unlike LiveViewRestoreControlsRunnable, this also disables the hard full-screen button;
        // re-enabling it is left to LiveViewEnableButtonRunnable.
        activity.hardFullScreenButton.setEnabled(false);
        activity.eventListButton.setEnabled(false);
        activity.settingsButton.setEnabled(false);
        activity.audioListening = false;
        activity.audioSpeaking = false;
        activity.isRecording = false;
        activity.qvgaMode = false;
        activity.speakingStarted = false;
        activity.onlineLayout.setVisibility(View.VISIBLE);
    }
}
