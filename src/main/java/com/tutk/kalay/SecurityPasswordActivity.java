/*
 * Looks up two things: the stored device record, for its view password, and the live camera, which
 * keeps this activity as a listener until onDestroy. The OK button's listener leads to
 * sendPasswordRequest, which checks the three fields locally and only then asks the camera to
 * change the password. Every reply from this camera is forwarded as a message to
 * SecurityPasswordHandler. The timeoutRunnable on the same handler covers a device that never
 * answers, and cancelTimeout removes it.
 */
package com.tutk.kalay;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.kalay.camera.DeviceCamera;
import com.tutk.shamolang.video.R;

// Changes the device password: old, new and confirmation are checked here, then 818 is sent and
// SecurityPasswordHandler waits for 819.
public class SecurityPasswordActivity extends Activity implements IRegisterIOTCListener {
    DeviceCamera camera;
    DeviceInfo device;
    /**
     * Set only after every check passes, just before the request goes out.
     */
    String newPassword;
    /**
     * Cleared when a check rejects the input, together with the timeout and the loading layout.
     */
    boolean submitting = false;
    View progressView;
    EditText oldPwdField, newPwdField, confirmPwdField;
    Handler handler = new SecurityPasswordHandler(this);
    Runnable timeoutRunnable = new SecurityPasswordTimeoutRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.titlebar);
        ((TextView) findViewById(R.id.bar_text)).setText(getText(R.string.txt_Change_Password));
        setContentView(R.layout.security_password);

        progressView = findViewById(R.id.layout_loading);
        oldPwdField = (EditText) findViewById(R.id.edtOldPwd);
        newPwdField = (EditText) findViewById(R.id.edtNewPwd);
        confirmPwdField = (EditText) findViewById(R.id.edtConfirmPwd);
        findViewById(R.id.btnOK).setOnClickListener(new SecurityPasswordSubmitListener(this));
        findViewById(R.id.btnCancel).setOnClickListener(new SecurityPasswordCancelListener(this));

        // dev_uuid pairs with uid and dev_uid with devUid, as the settings screen sends them.
        String devUuid = getIntent().getStringExtra("dev_uuid");
        String devUid = getIntent().getStringExtra("dev_uid");
        // Each loop keeps the first entry whose identifiers match, ignoring case; with no match,
        // device or camera stays null.
        for (DeviceInfo deviceInfo : InitCamActivity.devices) {
            if (devUuid.equalsIgnoreCase(deviceInfo.uuid) && devUid.equalsIgnoreCase(deviceInfo.devUid)) {
                device = deviceInfo;
                break;
            }
        }
        for (DeviceCamera deviceCamera : InitCamActivity.cameras) {
            if (devUuid.equalsIgnoreCase(deviceCamera.getUuid()) && devUid.equalsIgnoreCase(deviceCamera.getUid())) {
                camera = deviceCamera;
                camera.registerIOTCListener(this);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The timeout is removed before the listener is, so neither can reach the screen after it
        // is destroyed.
        cancelTimeout();
        if (camera != null) {
            camera.unregisterIOTCListener(this);
        }
        super.onDestroy();
    }

    final void cancelTimeout() {
        handler.removeCallbacks(timeoutRunnable);
    }

    // The first failing check wins: an empty field, a wrong old password (viewPwd holds the
    // view password), a confirmation that differs, then a new password equal to the old one. A
    // rejection undoes what the submit listener armed.
    final void sendPasswordRequest() {
        String oldPwd = oldPwdField.getText().toString();
        String newPwd = newPwdField.getText().toString();
        String confirmPwd = confirmPwdField.getText().toString();
        // 0 stands for no error, since Android resource ids are never 0; each branch below sets
        // the id of the first tip that applies.
        int tip = 0;
        if (oldPwd.length() == 0 || newPwd.length() == 0 || confirmPwd.length() == 0) {
            tip = R.string.tips_all_field_can_not_empty;
        } else if (!oldPwd.equals(device.viewPwd)) {
            tip = R.string.tips_old_password_is_wrong;
        } else if (!newPwd.equals(confirmPwd)) {
            tip = R.string.tips_new_passwords_do_not_match;
        } else if (oldPwd.equals(newPwd)) {
            tip = R.string.tips_old_password_is_sametonewpwd;
        }
        if (tip != 0) {
            cancelTimeout();
            submitting = false;
            progressView.setVisibility(View.GONE);
            MessageDialog dialog = new MessageDialog(this, getText(tip).toString(), getText(R.string.ok).toString());
            // The dialog can only be closed with its button, not by touching outside it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            dialog.show();
            return;
        }
        newPassword = newPwd;
        // The answer comes back through receiveIOCtrlData as a message to the handler, not to this
        // method.
        camera.setDevicePassword(oldPwd, newPwd);
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
        // Every message type from this camera is forwarded with its session channel and raw bytes;
        // the handler decides by msg.what which ones matter.
        if (this.camera == camera) {
            Bundle bundle = new Bundle();
            bundle.putInt("sessionChannel", sessionChannel);
            bundle.putByteArray("data", data);
            Message msg = handler.obtainMessage();
            msg.what = avIOCtrlMsgType;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * The remaining callbacks of the listener interface are not used by this screen.
     */
    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, int width, int height, boolean isIFrame) {
    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] data, int timestamp, int size, byte[] frameInfo, boolean isKeyFrame, int nextFrame) {
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNumber, int totalFrameCount, int incompleteFrameCount) {
    }

    @Override
    public void retStartChannel(Camera camera, int avChannel, int result) {
    }

    @Override
    public void retStartListen(Camera camera, int avChannel, Boolean result) {
    }

    @Override
    public void debugChannelInfo(Camera camera, int avChannel, int info) {
    }

    @Override
    public void debugSessionInfo(Camera camera, int info) {
    }

    @Override
    public void debugIOCtrlData(Camera camera, int avChannel, int type, int result, byte[] data) {
    }
}
