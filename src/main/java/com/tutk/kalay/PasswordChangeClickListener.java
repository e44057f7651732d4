/*
 * Checks the change-password dialog when its button is pressed, then either sends the change to
 * the camera or shows why it was rejected. A loading layout and a 20-second delayed dialogRunnable
 * start first. Each rejection removes that delay again, hides the loading layout, dismisses the
 * input dialog and shows an auto-closing TipDialog. The checks run in a fixed order, so only the
 * first rule that fails is reported.
 */
package com.tutk.kalay;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.tutk.shamolang.video.R;

class PasswordChangeClickListener implements View.OnClickListener {
    final LiveViewActivity activity;
    final EditText oldPwdInput;
    final EditText newPwdInput;
    final EditText confirmPwdInput;
    final AlertDialog dialog;

    PasswordChangeClickListener(LiveViewActivity activity, EditText oldPwdInput, EditText newPwdInput, EditText confirmPwdInput, AlertDialog dialog) {
        this.activity = activity;
        this.oldPwdInput = oldPwdInput;
        this.newPwdInput = newPwdInput;
        this.confirmPwdInput = confirmPwdInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.loadingLayout.setVisibility(View.VISIBLE);
        activity.removeDelayRunDlg();
        // The 20000 ms post goes on eventHandler. On the accepted path below nothing removes it,
        // so it stays pending after this method returns.
        activity.eventHandler.postDelayed(activity.dialogRunnable, 20000L);

        String oldPwd = oldPwdInput.getText().toString();
        String newPwd = newPwdInput.getText().toString();
        String confirmPwd = confirmPwdInput.getText().toString();
        DebugLog.log("LiveViewActivity", "==== CheckPw easy password ====");

        // All three fields must be non-empty; whitespace counts as content, so a single space
        // passes this check.
        if (oldPwd.length() == 0 || newPwd.length() == 0 || confirmPwd.length() == 0) {
            activity.removeDelayRunDlg();
            activity.loadingLayout.setVisibility(View.GONE);
            dialog.dismiss();
            TipDialog tipDialog = new TipDialog(activity, activity.getText(R.string.tips_all_field_can_not_empty).toString(), activity.getText(R.string.ok).toString());
            tipDialog.setAutoClose(true);
            tipDialog.setCanceledOnTouchOutside(false);
            tipDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            tipDialog.show();
        } else if (!oldPwd.equalsIgnoreCase(activity.oldPassword)) {
            activity.removeDelayRunDlg();
            activity.loadingLayout.setVisibility(View.GONE);
            dialog.dismiss();
            TipDialog tipDialog = new TipDialog(activity, activity.getText(R.string.tips_old_password_is_wrong).toString(), activity.getText(R.string.ok).toString());
            tipDialog.setAutoClose(true);
            tipDialog.setCanceledOnTouchOutside(false);
            tipDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            tipDialog.show();
        } else if (!newPwd.equals(confirmPwd)) {
            activity.removeDelayRunDlg();
            activity.loadingLayout.setVisibility(View.GONE);
            dialog.dismiss();
            TipDialog tipDialog = new TipDialog(activity, activity.getText(R.string.tips_new_passwords_do_not_match).toString(), activity.getText(R.string.ok).toString());
            tipDialog.setAutoClose(true);
            tipDialog.setCanceledOnTouchOutside(false);
            tipDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            tipDialog.show();
        } else if (oldPwd.equals(confirmPwd)) {
            activity.removeDelayRunDlg();
            activity.loadingLayout.setVisibility(View.GONE);
            dialog.dismiss();
            TipDialog tipDialog = new TipDialog(activity, activity.getText(R.string.tips_old_password_is_sametonewpwd).toString(), activity.getText(R.string.ok).toString());
            tipDialog.setAutoClose(true);
            tipDialog.setCanceledOnTouchOutside(false);
            tipDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            tipDialog.show();
        } else if (!activity.portraitFlag && newPwd.length() >= 8 && newPwd.length() <= 20 && AppUtils.isAlphanumericPassword(newPwd)) {
            // The request goes out only when myCamera exists. The input dialog is dismissed either
            // way, and loadingLayout stays visible.
            if (activity.myCamera != null) {
                activity.myCamera.setDevicePassword(oldPwd, newPwd);
                // newPassword holds the new value until the camera answers.
                activity.newPassword = newPwd;
                activity.passwordDialogShown = true;
                DebugLog.log("LiveViewActivity", "==== IOTYPE_USER_IPCAM_SETPASSWORD_REQ ====");
            }
            dialog.dismiss();
        } else {
            String message = activity.getText(R.string.txt_Change_Password).toString();
            activity.removeDelayRunDlg();
            activity.loadingLayout.setVisibility(View.GONE);
            dialog.dismiss();
            TipDialog tipDialog = new TipDialog(activity, message, activity.getText(R.string.ok).toString());
            tipDialog.setAutoClose(true);
            tipDialog.setCanceledOnTouchOutside(false);
            tipDialog.getWindow().setWindowAnimations(R.style.setting_dailog_animstyle);
            tipDialog.show();
        }
    }
}
