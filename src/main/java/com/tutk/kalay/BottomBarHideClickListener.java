package com.tutk.kalay;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the mask when the bottom bar's hide animation ends.
 */
class BottomBarHideClickListener implements Animation.AnimationListener {
    final EventTimeConfirmListener listener;

    BottomBarHideClickListener(EventTimeConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        listener.activity.maskView.setVisibility(View.GONE);
        // isMaskShown stays true for the whole animation and becomes false only here.
        listener.activity.isMaskShown = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
