/*
 * A clickable text span on the splash screen that opens PrivacyPolicyActivity when tapped.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class PrivacyPolicySpan extends ClickableSpan {
   final SplashScreenActivity activity;

   PrivacyPolicySpan(SplashScreenActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      Intent intent = new Intent(this.activity, PrivacyPolicyActivity.class);
      this.activity.startActivity(intent);
   }

   /**
    * super is not called, so the link color is not applied either, and the text keeps its own
    * color with no underline.
    */
   public void updateDrawState(TextPaint paint) {
      paint.setUnderlineText(false);
   }
}
