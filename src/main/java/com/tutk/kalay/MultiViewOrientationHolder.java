package com.tutk.kalay;

/**
 * Holds the main screen for MultiViewOrientationRunnable.
 */
class MultiViewOrientationHolder {
    NewMultiViewActivity activity;
}
