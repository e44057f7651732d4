/*
 * Flips the shared pwVisible flag, then switches the password field and the eye button's image to
 * match the new state.
 */
package com.tutk.kalay;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.tutk.shamolang.video.R;

// DeviceWiFiInfoActivity's eye button: the job of PasswordVisibilityToggleListener on this screen's
// fields.
class SeePwClickListener implements View.OnClickListener {
    final DeviceWiFiInfoActivity activity;

    SeePwClickListener(DeviceWiFiInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The flag is flipped first, so the branch below applies the new state: visible shows
        // plain text with bt_see_n, and hidden masks it with bt_see_h.
        activity.pwVisible = !activity.pwVisible;
        if (activity.pwVisible) {
            activity.pwEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            activity.seePwButton.setBackgroundResource(R.drawable.bt_see_n);
        } else {
            activity.pwEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            activity.seePwButton.setBackgroundResource(R.drawable.bt_see_h);
        }
    }
}
