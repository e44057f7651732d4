/*
 * Handles the playback screen's messages on the handler's thread. Each message carries a
 * "sessionChannel" int and an optional "data" byte payload, and the code acts on them by reading
 * and writing the activity's fields. A download runs as a chain of messages: 1891 returns the RDT
 * channel and file size, 2 confirms that channel is connected, 12 starts the transfer, 13 reports
 * progress, and 11 ends it with a status. Messages 17, 15 and 16 show and then hide the loading
 * layout around a conversion. Message 795 drives the playback state stored in the static
 * PlaybackActivity.playState.
 */
package com.tutk.kalay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.Packet;
import com.tutk.kalay.camera.CommandHeader;
import com.tutk.shamolang.video.R;
import com.tutk.utils.LogUtils;

import java.io.File;
import java.io.IOException;

class PlaybackMessageHandler extends Handler {
    /**
     * The only link to the activity; every view, flag and channel id this handler touches is read
     * or written through it.
     */
    final PlaybackActivity activity;

    PlaybackMessageHandler(PlaybackActivity playbackActivity) {
        this.activity = playbackActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        int avIndex = data.getInt("sessionChannel");
        // Null when a message has no payload, which case 827 checks for.
        byte[] bytes = data.getByteArray("data");
        switch (msg.what) {
            case 1:
                break;
            case 2:
                // The download starts only when this status refers to the RDT channel from the
                // 1891 reply and both the session and that channel are connected; it is posted as
                // message 12 rather than run inline.
                if (this.activity.camera.isSessionConnected() && avIndex == this.activity.rdtChannel && this.activity.camera.isChannelConnected(this.activity.rdtChannel)) {
                    this.activity.messageHandler.sendEmptyMessage(12);
                }
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
                // Connection lost: notify once and abort any running download
                if (this.activity.playable) {
                    this.activity.playable = false;
                    Toast.makeText(this.activity, this.activity.getString(R.string.connstus_disconnect), Toast.LENGTH_SHORT).show();
                }
                if (this.activity.downloading) {
                    if (this.activity.camera != null) {
                        // The RDT transfer is left first, so no more data arrives after the cancel
                        // is reported below.
                        this.activity.camera.TK_exitRDT();
                    }
                    Message cancel_msg = new Message();
                    cancel_msg.what = 11;
                    // Status 101 is not 102, so case 11 takes its failure branch, resets the UI
                    // and deletes the partial file.
                    cancel_msg.obj = Integer.valueOf(101);
                    this.activity.messageHandler.sendMessage(cancel_msg);
                }
                break;
            case 11:
                // Cleared on every outcome, success or failure, so a new download request can be
                // made.
                this.activity.downloadPending = false;
                int downloadStatus = ((Integer) msg.obj).intValue();
                LogUtils.I("PlaybackActivity", "下载状态：" + downloadStatus + ", 下载类型：" + EventListActivity.downloadType);
                // Only 102 counts as success; any other value, such as the 101 sent on disconnect,
                // takes the failure branch.
                if (102 == downloadStatus) {
                    this.activity.downloadIcon.setEnabled(false);
                    if (1 == EventListActivity.downloadType) {
                        this.activity.startBackgroundTask();
                    }
                    // The saved file is handed to scanMediaFile only when getLocalVideoPath
                    // returns a non-empty path.
                    String pathName = this.activity.getLocalVideoPath();
                    if (!TextUtils.isEmpty(pathName)) {
                        this.activity.scanMediaFile(this.activity, pathName);
                    }

                    this.activity.downloadStatusText.setText(this.activity.getString(R.string.txt_event_has_download));
                    Toast.makeText(this.activity, this.activity.getString(R.string.txt_event_download_success), Toast.LENGTH_SHORT).show();
                    this.activity.progressBar.setVisibility(View.INVISIBLE);
                    this.activity.setDownloadUi(false);
                } else {
                    this.activity.downloadIcon.setEnabled(true);
                    this.activity.downloadStatusText.setText(this.activity.getString(R.string.txt_event_download_the_video));
                    // While the activity is exiting, the failure is handled silently and no toast
                    // is shown.
                    if (!this.activity.exiting) {
                        Toast.makeText(this.activity, this.activity.getString(R.string.txt_event_download_failed), Toast.LENGTH_SHORT).show();
                    }
                    // A mode-1 download's file is closed before it is deleted, or it stays open.
                    if (this.activity.bufferedOutput != null) {
                        try {
                            this.activity.bufferedOutput.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Any file left at downloadPath by the failed transfer is removed.
                    if (!TextUtils.isEmpty(this.activity.downloadPath)) {
                        File fileDown = new File(this.activity.downloadPath);
                        if (fileDown.exists()) {
                            fileDown.delete();
                            LogUtils.E("PlaybackActivity", "下载失败，删除文件：" + this.activity.downloadPath);
                        }
                    }
                    this.activity.progressBar.setVisibility(View.INVISIBLE);
                    this.activity.setDownloadUi(false);
                }
                break;
            case 12:
                this.activity.progressBar.setVisibility(View.VISIBLE);
                // Playback is paused before the download UI is shown and the transfer begins.
                this.activity.pausePlayback();
                this.activity.setDownloadUi(true);
                this.activity.startDownload();
                break;
            case 13:
                int tmpProgress = ((Integer) msg.obj).intValue();
                // Negative progress values are ignored and leave the bar as it was.
                if (tmpProgress >= 0) {
                    this.activity.progressBar.setProgress(tmpProgress);
                }
                break;
            case 14:
                // Applies only to a type-1 download in progress: frame reception on the RDT
                // channel stops and ResumePlayTask runs 1000 ms later.
                if (this.activity.downloading && EventListActivity.downloadType == 1) {
                    this.activity.camera.TK_stopRecvFrame(this.activity.rdtChannel);
                    this.activity.messageHandler.postDelayed(new ResumePlayTask(this), 1000);
                }
                break;
            case 15:
                // Conversion succeeded: the source file at downloadPath is deleted and the
                // converted file at getLocalVideoPath is scanned.
                this.activity.loadingLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(this.activity.downloadPath)) {
                    File aviFile = new File(this.activity.downloadPath);
                    if (aviFile.exists()) {
                        aviFile.delete();
                        LogUtils.I("PlaybackActivity", "转换完成，删除AVI文件：" + this.activity.downloadPath);
                    }
                }
                String convertedPath = this.activity.getLocalVideoPath();
                if (!TextUtils.isEmpty(convertedPath)) {
                    this.activity.scanMediaFile(this.activity, convertedPath);
                }
                break;
            case 16:
                // Conversion failed: the source file is deleted and nothing is scanned.
                this.activity.loadingLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(this.activity.downloadPath)) {
                    File aviFile = new File(this.activity.downloadPath);
                    if (aviFile.exists()) {
                        aviFile.delete();
                        LogUtils.I("PlaybackActivity", "转换失败，删除AVI文件：" + this.activity.downloadPath);
                    }
                }
                break;
            case 17:
                // Shows the loading layout that cases 15 and 16 hide again.
                this.activity.loadingLayout.setVisibility(View.VISIBLE);
                break;
            case 99:
                // The frame statistics are read from the bundle, but the only change made to the
                // screen is hiding the resolution text when it exists.
                int videoFPS = data.getInt("videoFPS");
                long videoBPS = data.getLong("videoBPS");
                int nCompleteFrame = data.getInt("frameCount");
                int nInCompleteFrame = data.getInt("inCompleteFrameCount");
                if (this.activity.resolutionText != null) {
                    this.activity.resolutionText.setVisibility(View.GONE);
                }
                break;
            case 101:
                // Clears the pending flag without changing any view.
                this.activity.downloadPending = false;
                break;
            case 102:
                break;
            case 827:
                // Payload layout is two little-endian ints. Bytes 0–3 become videoTotalTime,
                // which is both the seek bar maximum and the total time shown. Bytes 4–7 become
                // videoSize. A null payload returns without reaching super.handleMessage.
                if (bytes != null) {
                    this.activity.seekProgressLayout.setVisibility(View.VISIBLE);
                    this.activity.videoTotalTime = Packet.byteArrayToInt_Little(bytes, 0);
                    this.activity.videoSize = Packet.byteArrayToInt_Little(bytes, 4);
                    this.activity.seekProgress.setMax(this.activity.videoTotalTime);
                    // The current position is formatted together with the new total, so both
                    // labels are updated from the same reply.
                    String videoNowStr = this.activity.formatDuration(this.activity.videoCurrentTime);
                    String videoTotalStr = this.activity.formatDuration(this.activity.videoTotalTime);
                    this.activity.seekStartText.setText(videoNowStr);
                    this.activity.seekEndText.setText(videoTotalStr);
                    LogUtils.I("PlaybackActivity", "收到视频信息 videoTotalTime：" + this.activity.videoTotalTime + ", videoSize：" + this.activity.videoSize + ", videoNow：" + videoNowStr + ", videoTotal = " + videoTotalStr);
                    break;
                }
                return;
            case 829:
                // The first payload byte is the seek result, and 0 means the jump was accepted.
                LogUtils.I("PlaybackActivity", "设置播放进度结果：" + bytes[0]);
                if (bytes[0] != 0) {
                    // On failure autoPlay is set and the buffers are left as they are.
                    this.activity.autoPlay = true;
                    Toast.makeText(this.activity, "跳转失败", Toast.LENGTH_LONG).show();
                    break;
                }
                // After a successful jump, the general, video and audio buffers of the playback
                // channel are cleared, so data received before the jump is not played.
                AVAPIs.avClientCleanBuf(this.activity.playbackChannel);
                AVAPIs.avClientCleanVideoBuf(this.activity.playbackChannel);
                AVAPIs.avClientCleanAudioBuf(this.activity.playbackChannel);
                break;
            case 1891:
                // A reply has arrived, so the pending download timeout is cancelled.
                this.activity.messageHandler.removeCallbacks(this.activity.downloadTimeoutRunnable);
                // Payload layout is little-endian ints: bytes 0–3 hold the RDT channel, 4–7 the
                // file size and 8–11 the result. With result 0 and a size of 1048576 the transfer
                // is set up; with size 0 neither branch runs and downloadPending keeps its value.
                int downloadResult = Packet.byteArrayToInt_Little(bytes, 8);
                if (downloadResult == 0) {
                    this.activity.rdtChannel = Packet.byteArrayToInt_Little(bytes, 0);
                    this.activity.fileSize = Packet.byteArrayToInt_Little(bytes, 4);
                    if (this.activity.fileSize > 0) {
                        // Type 1 opens the RDT channel through startRdtChannel; any other type
                        // goes through createRdt.
                        if (1 == EventListActivity.downloadType) {
                            this.activity.startRdtChannel();
                        } else {
                            this.activity.createRdt();
                        }
                    }
                } else {
                    this.activity.downloadPending = false;
                    Toast.makeText(this.activity, this.activity.getString(R.string.txt_event_download_failed), Toast.LENGTH_SHORT).show();
                }
                LogUtils.I("PlaybackActivity", "获取下载文件信息：" + "rdtChannel = " + this.activity.rdtChannel + ", downloadResult = " + downloadResult + ", fileSize = " + this.activity.fileSize);
                break;
            case 795:
                // Bytes 0–3 hold the play-control command and bytes 4–7 the channel it applies to.
                int streamP2PCmd = Packet.byteArrayToInt_Little(bytes, 0);
                int streamChannel = Packet.byteArrayToInt_Little(bytes, 4);
                LogUtils.I("PlaybackActivity", "[PLAYCONTROL]-command = " + streamP2PCmd + ", playChannel = " + streamChannel + ", mMediaState = " + PlaybackActivity.playState);
                // The play/pause button is enabled again on every play-control reply, whatever the
                // command.
                this.activity.playPauseButton.setEnabled(true);
                switch (streamP2PCmd) {
                    case 0:
                        LogUtils.I("PlaybackActivity", "AVIOCTRL_RECORD_PLAY_PAUSE");
                        this.activity.refreshPlayState();
                        break;
                    case 1:
                        LogUtils.I("PlaybackActivity", "AVIOCTRL_RECORD_PLAY_STOP");
                        // The stream is torn down only for a positive channel with a camera, but
                        // the channel reset to -1 and playState 0 below happen in every case.
                        if (this.activity.playbackChannel > 0 && this.activity.camera != null) {
                            this.activity.camera.stopListening(this.activity.playbackChannel);
                            this.activity.camera.stopShow(this.activity.playbackChannel);
                            this.activity.camera.stop(this.activity.playbackChannel);
                            if (this.activity.monitor != null) {
                                this.activity.monitor.deattachCamera();
                            }
                        }
                        this.activity.playbackChannel = -1;
                        PlaybackActivity.playState = 0;
                        if (this.activity.playPauseButton != null) {
                            this.activity.playPauseButton.setBackgroundResource(R.drawable.icon_btn_play);
                        }
                        break;
                    case 4:
                    // Commands 4 and 5 change nothing.
                    case 5:
                        break;
                    case 7:
                        LogUtils.I("PlaybackActivity", "AVIOCTRL_RECORD_PLAY_END");
                        if (this.activity.playbackChannel > 0 && this.activity.camera != null) {
                            this.activity.camera.stop(this.activity.playbackChannel);
                            if (this.activity.monitor != null) {
                                this.activity.monitor.deattachCamera();
                            }
                            // The ended recording is sent playRecord on cameraChannel with command
                            // value 1, the value this switch logs as stop, for the same event
                            // time.
                            this.activity.camera.playRecord(this.activity.cameraChannel, 1, 0, this.activity.eventTime2.toByteArray());
                        }
                        Toast.makeText(this.activity, this.activity.getText(R.string.tips_play_record_end), Toast.LENGTH_LONG).show();
                        if (this.activity.frameRateText != null) {
                            this.activity.frameRateText.setText("0");
                        }
                        if (this.activity.bitRateText != null) {
                            this.activity.bitRateText.setText("0kb");
                        }
                        this.activity.playbackChannel = -1;
                        // State 4 marks the recording as played to its end, as opposed to the 0
                        // set by a stop.
                        PlaybackActivity.playState = 4;
                        if (this.activity.playPauseButton != null) {
                            this.activity.playPauseButton.setBackgroundResource(R.drawable.icon_btn_play);
                        }
                        break;
                    case 16:
                        Log.i("PlaybackActivity", "AVIOCTRL_RECORD_PLAY_START");
                        // A start reply opens the stream only when playState is 3. In state 2 it
                        // just refreshes the play state, and in any other state it is ignored.
                        if (PlaybackActivity.playState != 3) {
                            if (PlaybackActivity.playState == 2) {
                                this.activity.refreshPlayState();
                            }
                        } else if (streamChannel < 0 || streamChannel > 64) {
                            Toast.makeText(this.activity, this.activity.getText(R.string.tips_play_record_failed), Toast.LENGTH_SHORT).show();
                        } else {
                            this.activity.playbackChannel = streamChannel;
                            PlaybackActivity.playState = 1;
                            if (this.activity.camera != null) {
                                LogUtils.I("PlaybackActivity", "start play, mPlaybackChannel = " + this.activity.playbackChannel + ", isRunSoft = " + NewMultiViewActivity.runSoftDecode);
                                // The order is: start the channel, start audio, start showing
                                // frames, then attach the monitor so it renders that channel.
                                this.activity.camera.start(this.activity.playbackChannel, this.activity.viewAccount, this.activity.viewPassword);
                                this.activity.camera.startListening(this.activity.playbackChannel, this.activity.soundEnabled);
                                this.activity.camera.TK_startShow(this.activity.playbackChannel, true, NewMultiViewActivity.runSoftDecode, false);
                                this.activity.monitor.enableDither(this.activity.camera.mEnableDither);
                                this.activity.monitor.attachCamera(this.activity.camera, this.activity.playbackChannel);
                                this.activity.monitor.setMediaCodecListener(this.activity);
                                // PlayStartTask runs 3000 ms after the stream starts.
                                this.activity.messageHandler.postDelayed(new PlayStartTask(this), 3000);
                                LogUtils.I("PlaybackActivity", "获取视频信息：channel = " + this.activity.cameraChannel);
                                // Command 826 requests the video information whose reply arrives
                                // as message 827 above.
                                this.activity.camera.sendIOCtrl(0, 826, CommandHeader.buildHeader(0, this.activity.eventTime2.toByteArray()));
                            }
                            if (this.activity.playPauseButton != null) {
                                this.activity.playPauseButton.setBackgroundResource(R.drawable.icon_btn_pause);
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Every path reaches this call except case 827 with a null payload, which returns early.
        super.handleMessage(msg);
    }
}
