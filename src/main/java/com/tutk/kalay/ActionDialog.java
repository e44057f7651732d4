package com.tutk.kalay;

/**
 * Holds the listener that a TipDialog reports its OK to.
 */
public class ActionDialog {
    public interface OnActionListener {
        /**
         * -10 means closed with no action.
         */
        void onDialogResult(int resultCode);
    }
}
