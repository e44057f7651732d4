/*
 * Decline button of the privacy dialog: it dismisses the dialog, stores the current version code
 * and a false privacy flag, and then closes the splash activity.
 */
package com.tutk.kalay;

import android.view.View;

import com.tutk.kalay.dialog.ConfirmDialog;

class SplashDeclineListener implements View.OnClickListener {
   final SplashScreenActivity activity;
   final ConfirmDialog dialog;

   SplashDeclineListener(SplashScreenActivity activity, ConfirmDialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   public void onClick(View view) {
      this.dialog.dismiss();
      // The version code is stored on decline just as on accept; only the privacy flag differs.
      PreferenceUtil.putSharedValue(this.activity, SplashScreenActivity.versionCodeKey, SplashScreenActivity.currentVersionCode);
      PreferenceUtil.putSharedValue(this.activity, SplashScreenActivity.privacyKey, false);
      this.activity.finish();
   }
}
