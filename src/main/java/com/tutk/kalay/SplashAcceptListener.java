/*
 * Accept button of the privacy dialog: it dismisses the dialog, stores the current version code
 * and a true privacy flag, and then starts the main activity.
 */
package com.tutk.kalay;

import android.view.View;

import com.tutk.kalay.dialog.ConfirmDialog;

class SplashAcceptListener implements View.OnClickListener {
   final SplashScreenActivity activity;
   final ConfirmDialog dialog;

   SplashAcceptListener(SplashScreenActivity activity, ConfirmDialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   public void onClick(View view) {
      this.dialog.dismiss();
      PreferenceUtil.putSharedValue(this.activity, SplashScreenActivity.versionCodeKey, SplashScreenActivity.currentVersionCode);
      PreferenceUtil.putSharedValue(this.activity, SplashScreenActivity.privacyKey, true);
      // Both preferences are written before startMainActivity runs.
      this.activity.startMainActivity();
   }
}
