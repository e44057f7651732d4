/*
 * Asks for a password and hands it back to the calling activity. The title bar's OK button gets an
 * EditDevicePasswordClickListener. validateAndSubmit trims the field; when the result is empty it
 * shows a message dialog and stays open, and otherwise returnPassword puts the text under "pwd"
 * with RESULT_OK and finishes.
 */
package com.tutk.kalay;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tutk.shamolang.video.R;

public class EditDevicePasswordActy extends Activity {
    private EditText pwdField;
    private String pwdText = "";

    final void validateAndSubmit() {
        // After trimming, whitespace-only input counts as empty, so "   " shows the dialog instead
        // of returning.
        this.pwdText = pwdField.getText().toString().trim();
        if (this.pwdText.length() == 0) {
            MessageDialog msgDlg = new MessageDialog(this,
                    this.getText(R.string.txt_input_password).toString(), this
                    .getText(R.string.ok).toString());
            msgDlg.setCanceledOnTouchOutside(false);
            msgDlg.getWindow()
                    .setWindowAnimations(R.style.setting_dailog_animstyle);
            msgDlg.show();
        } else {
            this.returnPassword();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is set before setContentView, so bar_right_btn and bar_text are found in
        // the action bar's custom view.
        this.getActionBar().setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM);
        this.getActionBar().setCustomView(R.layout.titlebar);
        Button barRightBtn = (Button) findViewById(R.id.bar_right_btn);
        barRightBtn.setText(this.getString(R.string.ok));
        barRightBtn.setVisibility(Button.VISIBLE);
        barRightBtn.setTextColor(Color.BLACK);
        barRightBtn.setOnClickListener(new EditDevicePasswordClickListener(
                this));
        TextView textView = (TextView) findViewById(R.id.bar_text);
        textView.setText(this.getText(R.string.txt_wifi_setting));
        this.setContentView(R.layout.set_wifi_pwd);
        this.pwdField = (EditText) this.findViewById(R.id.edtPwd);
    }

    private void returnPassword() {
        Bundle bundle = new Bundle();
        bundle.putString("pwd", this.pwdText);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }
}
