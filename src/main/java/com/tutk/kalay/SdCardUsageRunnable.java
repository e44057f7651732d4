/*
 * Hides the SD card activity's progress, shows the used and total sizes in MB, and records in
 * sdCardAvailable whether a card is usable.
 */
package com.tutk.kalay;

class SdCardUsageRunnable implements Runnable {
    final SDCardInfoActivity activity;
    final int usedSize;
    final int totalSize;

    SdCardUsageRunnable(SDCardInfoActivity activity, int usedSize, int totalSize) {
        this.activity = activity;
        this.usedSize = usedSize;
        this.totalSize = totalSize;
    }

    @Override
    public void run() {
        activity.hideProgress();
        // A used size of -1 or 0 means no usable card, and both fields show a plain "0" with no
        // unit. Otherwise, sizes of 512 and 7600 appear as "512 MB" and "7600 MB".
        if (-1 == usedSize) {
            activity.sdCardAvailable = false;
            activity.usedText.setText("0");
            activity.totalText.setText("0");
        } else if (usedSize == 0) {
            activity.sdCardAvailable = false;
            activity.usedText.setText("0");
            activity.totalText.setText("0");
        } else {
            activity.sdCardAvailable = true;
            activity.usedText.setText(usedSize + " MB");
            activity.totalText.setText(totalSize + " MB");
        }
    }
}
