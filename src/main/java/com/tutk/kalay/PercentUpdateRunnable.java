package com.tutk.kalay;

class PercentUpdateRunnable implements Runnable {
    final WiFiStatusTask ref;

    PercentUpdateRunnable(WiFiStatusTask ref) {
        this.ref = ref;
    }

    @Override
    public void run() {
        // Each run adds one and clamps at 100. For example, 99 becomes 100, and 100 stays 100.
        ref.activity.progressPercent++;
        if (ref.activity.progressPercent >= 100) {
            ref.activity.progressPercent = 100;
        }
        ref.activity.percentText.setText(ref.activity.progressPercent + "%");
    }
}
