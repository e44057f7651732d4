package com.tutk.kalay;

/**
 * The landscape toolbar: the same actions as portrait, with the icons picked by frameMode.
 */
class LandscapeClickListener extends PortraitClickListener {
    LandscapeClickListener(LiveViewActivity activity) {
        super(activity);
    }
}
