/*
 * Turns connection-state changes and camera command replies into live-view UI updates on
 * LiveViewActivity. States 1 to 8 set connStatus and the status button. State 2 either starts
 * channel 0 or, once that channel is up, starts live view and requests the audio format. Replies
 * to stream quality, audio format, device info, password change and LED commands parse fixed
 * little-endian offsets in the "data" bytes. The results are written back into activity fields,
 * the device database or shared preferences. The remaining cases report talk/listen start results,
 * snapshot completion and debug statistics. Several paths post runnables on activity.eventHandler
 * with fixed delays.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.St_SInfo;
import com.tutk.shamolang.video.R;
import com.tutk.utils.LogUtils;

class LiveViewHandler
  extends Handler
{
  /**
   * Owning screen; nearly all state read or written here lives in its fields.
   */
  final LiveViewActivity activity;
  
  LiveViewHandler(LiveViewActivity liveViewActivity)
  {
    this.activity = liveViewActivity;
  }
  
  @Override
  public void handleMessage(Message msg)
  {
    Bundle bundle = msg.getData();
    int avChannel = bundle.getInt("avChannel");
    // Null for pure state messages. Cases that index it assume the sender attached a long enough
    // payload.
    byte[] data = bundle.getByteArray("data");
    // A missing "ret" defaults to -1, which the channel-start case treats as failure.
    int channelRet = bundle.getInt("ret", -1);
    Boolean listenRet = Boolean.valueOf(bundle.getBoolean("listenRet", false));
    // Filled only by IOTC_Session_Check in the debug branch of case 99; every other case leaves it
    // empty.
    St_SInfo stSinfo = new St_SInfo();
    switch (msg.what)
    {
      case 1: // connecting
        DebugLog.log("LiveViewActivity", "==== CONNECTION_STATE_CONNECTING run ==== ");
        activity.deinitLiveUI();
        // The connecting label is skipped when the session and this channel are already up, so a
        // late connecting message does not hide a working stream.
        if (!activity.myCamera.isSessionConnected() || !activity.myCamera.isChannelConnected(activity.cameraChannel))
        {
          activity.connStatus = activity.getText(R.string.connstus_connecting).toString();
          if (activity.connectionStatusButton != null)
          {
            activity.connectionStatusButton.setText(activity.connStatus);
            activity.connectionStatusButton.setBackgroundResource(R.drawable.btn_corners_connecting);
          }
          activity.setLiveBgUI(activity.connStatus);
        }
        break;
      case 2: // connected
        DebugLog.log("LiveViewActivity", "==== CONNECTION_STATE_CONNECTED run ==== isAutoRunLive = " + NewMultiViewActivity.liveViewOpened);
        if (activity.myCamera.isSessionConnected())
        {
          // A connected message for another AV channel, or before this channel is connected,
          // starts channel 0 instead. A later connected message for the right channel then reaches
          // the else branch.
          if ((avChannel != activity.cameraChannel) || (!activity.myCamera.isChannelConnected(activity.cameraChannel)))
          {
        	  activity.myCamera.start(0, this.activity.deviceInfo.viewAcc, this.activity.deviceInfo.viewPwd);
          }else {
        	  activity.startLiveView();
        	  activity.connStatus = activity.getText(R.string.connstus_connected).toString();
        	  if (activity.connectionStatusButton != null) {
        		  activity.connectionStatusButton.setText(activity.connStatus);
        		  activity.connectionStatusButton.setBackgroundResource(R.drawable.btn_corners_online);
        	  }
        	  // Requests the audio output format; its reply (case 811) stores the codec and calls
        	  // startLiveView again.
        	  this.activity.myCamera.getAudioOutFormat(activity.deviceInfo.cameraChannel);
        	  // liveViewOpened is a one-shot static flag: it is reset here, so only the first
        	  // connected message after it was set hides onlineLayout. That message also detaches
        	  // both monitors, restarts the 30-minute timer and posts the password runnable
        	  // immediately.
        	  if (NewMultiViewActivity.liveViewOpened) {
        		  NewMultiViewActivity.liveViewOpened = false;
        		  activity.onlineLayout.setVisibility(View.GONE);
        		  if (activity.softMonitor != null) {
        			  activity.softMonitor.deattachCamera();
        		  }
        		  if (activity.hardMonitor != null) {
        			  activity.hardMonitor.deattachCamera();
        		  }
        		  activity.removeDelayRun30Min();
        		  // 1800000 ms is 30 minutes; removeDelayRun30Min is called just before posting
        		  // it.
        		  activity.eventHandler.postDelayed(activity.thirtyMinRunnable, 1800000L);
        		  activity.eventHandler.postDelayed(new LiveViewPasswordRunnable(this), 0L);
        	  } else {
        		  activity.setLiveBgUI(activity.connStatus);
        	  }
          }
        }
        break;
      // Offline; handled exactly like cases 4, 6 and 8, which all show the disconnect label.
      case 3:
        Log.e("LiveViewActivity", "---设备离线了---");
        activity.deinitLiveUI();
        activity.connStatus = activity.getText(R.string.connstus_disconnect).toString();
        if (activity.connectionStatusButton != null)
        {
          activity.connectionStatusButton.setText(activity.connStatus);
          activity.connectionStatusButton.setBackgroundResource(R.drawable.btn_corners_connecting);
        }
        activity.setLiveBgUI(activity.connStatus);
        break;
      case 4:
        activity.deinitLiveUI();
        activity.connStatus = activity.getText(R.string.connstus_disconnect).toString();
        if (activity.connectionStatusButton != null)
        {
          activity.connectionStatusButton.setText(activity.connStatus);
          activity.connectionStatusButton.setBackgroundResource(R.drawable.btn_corners_connecting);
        }
        activity.setLiveBgUI(activity.connStatus);
        break;
      // Same UI reset as a disconnect, but with the wrong-password label so the user can tell the
      // cases apart.
      case 5: // wrong password
        activity.deinitLiveUI();
        activity.connStatus = activity.getText(R.string.connstus_wrong_password).toString();
        if (activity.connectionStatusButton != null)
        {
          activity.connectionStatusButton.setText(activity.connStatus);
          activity.connectionStatusButton.setBackgroundResource(R.drawable.btn_corners_connecting);
        }
        activity.setLiveBgUI(activity.connStatus);
        break;
      case 6:
        activity.deinitLiveUI();
        activity.connStatus = activity.getText(R.string.connstus_disconnect).toString();
        if (activity.connectionStatusButton != null)
        {
          activity.connectionStatusButton.setText(activity.connStatus);
          activity.connectionStatusButton.setBackgroundResource(R.drawable.btn_corners_connecting);
        }
        activity.setLiveBgUI(activity.connStatus);
        break;
      case 8:
        activity.deinitLiveUI();
        activity.connStatus = activity.getText(R.string.connstus_disconnect).toString();
        if (activity.connectionStatusButton != null)
        {
          activity.connectionStatusButton.setText(activity.connStatus);
          activity.connectionStatusButton.setBackgroundResource(R.drawable.btn_corners_connecting);
        }
        activity.setLiveBgUI(activity.connStatus);
        break;
      case 10:
        // Reconnect is deferred by 500 ms rather than run inside this message.
        activity.eventHandler.postDelayed(new LiveViewReconnectRunnable(this), 500L);
        break;
      case 801: // IOTYPE_USER_IPCAM_SETSTREAMCTRL_RESP
        // Result code is the first 4 bytes, little-endian. On success the buttons are redrawn from
        // the qualityMode already stored, not from this reply.
        byte[] result = new byte[4];
        System.arraycopy(data, 0, result, 0, 4);
        int ret  = Packet.byteArrayToInt_Little(result);
        DebugLog.log("LiveViewActivity" ," IOTYPE_USER_IPCAM_SETSTREAMCTRL_RESP ret = " + ret);
        if(ret == 0){
          activity.updateQualityButtons(activity.qualityMode);
        } 
        break;
      case 803: // IOTYPE_USER_IPCAM_GETSTREAMCTRL_RESP
        // The quality level is the single byte at offset 4, stored so case 99 and later updates
        // use it.
        byte videoQuality = data[4];
        DebugLog.log("LiveViewActivity" ," IOTYPE_USER_IPCAM_GETSTREAMCTRL_RESP videoQuality = " + (int) videoQuality);
        activity.qualityMode = videoQuality;
        activity.updateQualityButtons(videoQuality);
        break;
      case 811:
        // Only the int at offset 4 is kept: it becomes the audio codec (audioFormat) and is persisted
        // per camera UID. The int at offset 0 and the byte at offset 8 are only logged. Live view
        // starts after the codec is stored.
        int channel = Packet.byteArrayToInt_Little(data, 0);
        int audioFormat = Packet.byteArrayToInt_Little(data, 4);
        DebugLog.log("LiveViewActivity","==== setAudioInputCodecId ==== ch = " + channel + " audioformat = " + audioFormat + " sample = " + data[8]);
        activity.deviceInfo.audioFormat = audioFormat;
		// 把音频信息类型保存到数据库中。
        new DeviceDatabaseHelper(activity).updateAudioCodec(activity.myCamera.getUid(), audioFormat);
        activity.startLiveView();
        break;
      case 817:
    	  // Device-info reply: 16 model bytes at offset 0, then an int at offset 32 that ipFromInt
    	  // formats into deviceVersion.
    	  byte[] model = new byte[16];
    	  byte[] version = new byte[16];
    	  System.arraycopy(data, 0, model, 0, 16);
    	  System.arraycopy(data, 16, version, 0, 16);
    	  int rawVersion = Packet.byteArrayToInt_Little(data, 32);
    	  activity.deviceModel = LiveViewActivity.bytesToString(model);
    	  activity.deviceVersion = activity.ipFromInt(rawVersion);
    	  LogUtils.I("LiveViewActivity", "mModel = " + activity.deviceModel + ", mVersion = " + activity.deviceVersion);

		  // Both values are saved per device under keys suffixed with devUid, and each only when
		  // non-empty, so an empty reply does not overwrite a stored value.
		  if (!TextUtils.isEmpty(activity.devUid)) {
			  if (!TextUtils.isEmpty(activity.deviceModel)) {
				  String modelKey = "sp_device_model_" + activity.devUid;
				  PreferenceUtil.putSharedValue(activity, modelKey, activity.deviceModel);
			  }
			  if (!TextUtils.isEmpty(activity.deviceVersion)) {
				  String versionKey = "sp_device_version_" + activity.devUid;
				  PreferenceUtil.putSharedValue(activity, versionKey, activity.deviceVersion);
			  }
		  }
    	  break;

      case 819: // IOTYPE_USER_IPCAM_SETPASSWORD_RESP
        // The pending dialog timeout is removed before the result is examined, and the reply is
        // ignored unless the password dialog was shown.
        this.activity.removeDelayRunDlg();
        activity.loadingLayout.setVisibility(View.GONE);
        if (activity.passwordDialogShown) {
          byte[] passwordResult = new byte[4];
          System.arraycopy(data, 0, passwordResult, 0, 4);
          int passwordRet  = Packet.byteArrayToInt_Little(passwordResult);
          DebugLog.log("LiveViewActivity" ," IOTYPE_USER_IPCAM_SETPASSWORD_RESP = " + passwordRet);
          
          if(passwordRet == 0){
	          // On success the new password goes into deviceInfo and the database before
	          // reconnecting, so connect() uses credentials the camera now expects.
	          this.activity.deviceInfo.viewPwd = this.activity.newPassword;
	          new DeviceDatabaseHelper(this.activity).updatePassword(this.activity.devUid, this.activity.newPassword);
	          activity.myCamera.disconnect();
	          activity.myCamera.connect(this.activity.devUid);
	          MessageDialog successDialog = new MessageDialog(activity,activity.getText(R.string.txt_Change_Password_Success).toString(), activity.getText(R.string.ok).toString());
	          successDialog.setCanceledOnTouchOutside(false);
	          successDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
	          successDialog.show();
	          
	          Button okButton = (Button)successDialog.findViewById(R.id.btnSingle);
	          okButton.setOnClickListener(new DialogConfirmClickListener(this, successDialog));
	          
          }else{
        	  // On failure newPassword is set back to oldPassword.
        	  this.activity.newPassword = this.activity.oldPassword;
	          AlertDialog failureDialog = new MessageDialog(activity,activity.getText(R.string.tips_new_passwords_do_not_match).toString(), activity.getText(R.string.ok).toString());
	          failureDialog.setCanceledOnTouchOutside(false);
	          failureDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
	          failureDialog.show();	          
          }
        }
        break;
      // These replies are accepted and ignored.
      case 883:
      case 1089:
      case 1091:
    	  break;
      case 1873:
        DebugLog.log("LiveViewActivity", " IOTYPE_SML_GET_LED_RESP  ");
        // A result code of 0 keeps lightOn and redraws the button for the current orientation. A
        // nonzero code inverts lightOn and leaves the button as it is.
        int lightResult = Packet.byteArrayToInt_Little(data, 0);
        if(lightResult == 0) {
            if (activity.frameMode != LiveViewActivity.FrameMode.PORTRAIT) {
            	activity.lightButton.setBackgroundResource(activity.lightOn ? R.drawable.btn_infrared_lamp_s_h : R.drawable.btn_land_led_switch);
            }
            else {
            	activity.lightButton.setBackgroundResource(activity.lightOn ? R.drawable.btn_tb_light_h : R.drawable.btn_light_switch);
            }
          }else{
        	  activity.lightOn = !activity.lightOn;
          }
        break;
      case 1875:
        // LED state reply: after a 0 result, data[4] == 0 means on. For example, bytes 00 00 00 00
        // 01 give result 0 with the lamp off.
        DebugLog.log("LiveViewActivity", " IOTYPE_SML_GET_LED_RESP  ");
        int extraInfoResult = Packet.byteArrayToInt_Little(data, 0);
        if (extraInfoResult == 0) {
        	if (data[4] == 0x00) {
        		activity.lightOn = true;
        	} else {
        		activity.lightOn = false;
        	}
            if (activity.frameMode != LiveViewActivity.FrameMode.PORTRAIT) {
            	activity.lightButton.setBackgroundResource(activity.lightOn ? R.drawable.btn_infrared_lamp_s_h : R.drawable.btn_land_led_switch);
            }
            else {
            	activity.lightButton.setBackgroundResource(activity.lightOn ? R.drawable.btn_tb_light_h : R.drawable.btn_light_switch);
            }
        }
        break;
      case 97: // start channel result
        DebugLog.log("LiveViewActivity", "==== START_CHANNEL_RET run ==== starChannelRet = " + channelRet);
        activity.recordingProgress.setVisibility(View.GONE);
        // A negative ret means talk-back failed. -99 selects the format tip, and any other
        // negative value selects the channel-creation tip. The tip is then hidden by delayRunnable
        // after 2000 ms, with removeDelayRun called first.
        if (channelRet < 0) {
        	activity.audioSpeaking = false;
        	if (channelRet == -99) {
              activity.recordingTip.setText(activity.getText(R.string.recording_tips_format));
            } else {
              activity.recordingTip.setText(activity.getText(R.string.tips_failed_create_channel));
            }
        	activity.recordingTip.setVisibility(View.VISIBLE);
        	activity.removeDelayRun();
        	activity.eventHandler.postDelayed(activity.delayRunnable, 2000L);
        } else {
        	activity.speakingStarted=false;
        	activity.audioSpeaking=true;
        }
      	break;

      case 96: // start listen result
        DebugLog.log("LiveViewActivity","==== START_LISTEN_RET run ==== starListenRet = " + listenRet);
        // Acted on only while a listen request is pending and it succeeded, so duplicate or failed
        // results change nothing.
        if (activity.listenPending && listenRet) {
          activity.listenPending = false;
          activity.recordingProgress.setVisibility(View.GONE);
          activity.soundButton.setEnabled(true);
          activity.removeStartListenRun();
          // Both orientations use the same drawable.
          if (activity.frameMode == LiveViewActivity.FrameMode.PORTRAIT) {
            activity.soundButton.setBackgroundResource(R.drawable.btn_tb_monitor_h);
          }else {
        	activity.soundButton.setBackgroundResource(R.drawable.btn_tb_monitor_h);
          }
          activity.audioListening = true;
        }
        break;
        
      // Debug-only refresh of the session and command counters; without DebugLog.isDebug it does
      // nothing.
      case 95:
        if(DebugLog.isDebug) {
            if(activity.sidText1 != null)
            	activity.sidText1.setText(String.valueOf(activity.myCamera.sessionStatus) + "," + String.valueOf(activity.myCamera.channelInfo) + "  ");
            if(activity.cmdText != null)
            	activity.cmdText.setText(String.valueOf(activity.myCamera.ioCtrlMsgType) +","+ String.valueOf(activity.myCamera.ioCtrlResult) + "  ");
		}
        break;
      case 98: // snapshot taken
        // When the snapshot was taken on exit, the screen is released and finished instead of
        // showing the tip.
        if (activity.exitAfterSnapshot) {
          activity.releaseBeforeExit();
          activity.finish();
          break;
        }
        activity.recordingTip.setText(activity.getText(R.string.tips_snapshot_ok));
        activity.recordingTip.setVisibility(View.VISIBLE);
        activity.removeDelayRun();
        activity.eventHandler.postDelayed(activity.delayRunnable, 2000L);
        break;
      case 99:
        DebugLog.log("LiveViewActivity", "\n==== txtResolution : " + activity.videoWidth + "x" + activity.videoHeight + "\n"
            	  + "==== AudioInputCodecId audioformat : " +  String.format("AIN : 0x%02X",activity.myCamera.getAudioInputCodecId(activity.cameraChannel)) + "\n"
                + "==== AudioOutputCodecId " +  String.format("AOUT : 0x%02X",activity.myCamera.getAudioOutputCodecId(activity.cameraChannel)) + "\n"
            	  + "==== VideoCodecId run ==== " + String.format("VOUT : 0x%02X",activity.myCamera.getVideoCodecId(activity.cameraChannel)));
        // Debug builds show the full statistics panel. Release builds show only resolutionText1.
        if(DebugLog.isDebug){
            IOTCAPIs.IOTC_Session_Check(activity.myCamera.getMSID(), stSinfo);
            activity.resolutionText1.setVisibility(View.GONE);
            activity.resolutionText.setVisibility(View.GONE);
        	activity.cameraInfoPanel.setVisibility(View.VISIBLE);
        	
            if(activity.videoStarted && activity.resolutionText != null){
            	// qualityMode maps 1 to 1080P, 3 to 720P and 5 to VGA. Any other value, such as 2,
            	// also shows 720P.
            	if(activity.qualityMode == 1){
            		activity.resolutionText.setText("1080P  ");
            	}else if(activity.qualityMode == 3){
          		activity.resolutionText.setText("720P  ");
          	}else if(activity.qualityMode == 5){
          		activity.resolutionText.setText("VGA  ");
          	}else{
          		activity.resolutionText.setText("720P  ");
          	}
            }
            if(activity.frameRateText != null) {
          	  activity.frameRateText.setText(String.valueOf(activity.frameRate) + "  ");
            }

            if(activity.bitRateText != null)
            	activity.bitRateText.setText(String.valueOf(activity.videoBitrate) + "Kbps");
            if(activity.onlineNumberText1 != null){
            	activity.onlineNumberText1.setText(String.valueOf(activity.onlineNumber) + "  ");
            }
            if(activity.sidText1 != null)
            	activity.sidText1.setText(String.valueOf(activity.myCamera.sessionStatus) + "," + String.valueOf(activity.myCamera.channelInfo) + "  ");
            if(activity.cmdText != null)
              	activity.cmdText.setText(String.valueOf(activity.myCamera.ioCtrlMsgType) +","+ String.valueOf(activity.myCamera.ioCtrlResult) + "  ");
            if(activity.frameCountText != null)
          	  activity.frameCountText.setText(String.valueOf(activity.frameCount) + "  ");
            if(activity.incompleteFrameCountText != null)
          	  activity.incompleteFrameCountText.setText(String.valueOf(activity.incompleteFrameCount) + "  ");
            if(activity.connectionModeText != null){
          	  // Mode comes from the session check above. NAT types for client and device are
          	  // appended, then the resend flag.
          	  activity.connectionModeText.setText(activity.getConnectionModeText(activity.myCamera != null ? stSinfo.Mode : -1) + " C: " + IOTCAPIs.IOTC_Get_Nat_Type() + ", D: " + stSinfo.NatType + ",R"+activity.myCamera.getbResend()+"   ");
            }

            if(activity.codecText != null){
            	activity.codecText.setText(NewMultiViewActivity.runSoftDecode ? " SW" : " HW");
            }
          }else{
        	  activity.resolutionText1.setVisibility(View.VISIBLE);
        	  activity.resolutionText.setVisibility(View.GONE);
        	  activity.cameraInfoPanel.setVisibility(View.GONE);
              if(activity.videoStarted && activity.resolutionText1 != null){
            	  // The label only appears once a frame size is known. Width or height still 0
            	  // hides it.
            	  if(activity.videoWidth != 0 && activity.videoHeight != 0){
                  	if(activity.qualityMode == 1){
                  		activity.resolutionText1.setText("1080P  ");
	                  	}else if(activity.qualityMode == 3){
	                		activity.resolutionText1.setText("720P  ");
	                	}else if(activity.qualityMode == 5){
	                		activity.resolutionText1.setText("VGA  ");
	                	}else{
	                		activity.resolutionText1.setText("720P  ");
	                	}
                  }else{
                	  activity.resolutionText1.setVisibility(View.GONE);
                  }
              }
          }
      	break;
    }
  }
}
