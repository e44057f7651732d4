/*
 * Toggles the Wi-Fi password field between plain and masked text and swaps the eye icon: bt_see_n
 * while shown, bt_see_h while masked.
 */
package com.tutk.kalay;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.tutk.shamolang.video.R;

class PasswordVisibilityToggleListener implements View.OnClickListener {
    final SetWiFiDialogActivity activity;

    PasswordVisibilityToggleListener(SetWiFiDialogActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Changing the transformation method can move the cursor, so its position is read first
        // and set back afterwards.
        int selectionStart = this.activity.passwordInput.getSelectionStart();
        this.activity.passwordVisible = !this.activity.passwordVisible;
        if (this.activity.passwordVisible) {
            this.activity.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            this.activity.visibilityButton.setBackgroundResource(R.drawable.bt_see_n);
        } else {
            this.activity.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            this.activity.visibilityButton.setBackgroundResource(R.drawable.bt_see_h);
        }
        this.activity.passwordInput.setSelection(selectionStart);
    }
}
