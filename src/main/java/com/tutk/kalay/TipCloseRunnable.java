package com.tutk.kalay;

/**
 * Closes an auto-close TipDialog if it still shows.
 */
class TipCloseRunnable implements Runnable {
    final TipDialog dialog;

    TipCloseRunnable(TipDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
