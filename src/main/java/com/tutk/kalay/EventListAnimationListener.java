/*
 * Only the end callback acts. When the animation ends it hides popupLayout and sets animating back
 * to false, so the activity's flag reflects that no animation is running.
 */
package com.tutk.kalay;

import android.view.View;
import android.view.animation.Animation;

class EventListAnimationListener implements Animation.AnimationListener {
    final EventListActivity activity;

    EventListAnimationListener(EventListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.popupLayout.setVisibility(View.GONE);
        this.activity.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
