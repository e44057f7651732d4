package com.tutk.kalay;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the mask when the bottom bar's hide animation ends.
 */
class BottomBarHideClickListener implements Animation.AnimationListener {
    final EventTimeConfirmListener holder;

    BottomBarHideClickListener(EventTimeConfirmListener holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        holder.activity.maskView.setVisibility(View.GONE);
        // isMaskShown stays true for the whole animation and becomes false only here.
        holder.activity.isMaskShown = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
