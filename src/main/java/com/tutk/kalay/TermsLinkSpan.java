/*
 * Clickable text span that opens TermsActivity from the splash screen activity it holds, and draws
 * its text without an underline.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class TermsLinkSpan extends ClickableSpan {

    TermsLinkSpan(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        Intent intent = new Intent(activity, TermsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint textpaint) {

        // Because super is not called, the default link color is not applied either.
        textpaint.setUnderlineText(false);
    }

    final SplashScreenActivity activity;
}
