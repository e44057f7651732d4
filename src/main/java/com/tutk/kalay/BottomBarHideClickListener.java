package com.tutk.kalay;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the bottom bar when its hide animation ends.
 */
class BottomBarHideClickListener implements Animation.AnimationListener {
    final BottomBarAnimator holder;

    BottomBarHideClickListener(BottomBarAnimator holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        holder.activity.bottomBar.setVisibility(View.GONE);
        // barShown stays true for the whole animation and becomes false only here.
        holder.activity.barShown = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
