/*
 * Each run raises progressPercent by one, clamped at 100, and shows it as text such as 42%; must
 * run on the UI thread.
 */
package com.tutk.kalay;

class PercentUpdateRunnable implements Runnable {
    final WiFiStatusTask task;

    PercentUpdateRunnable(WiFiStatusTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.progressPercent++;
        if (task.activity.progressPercent >= 100) {
            task.activity.progressPercent = 100;
        }
        task.activity.percentText.setText(task.activity.progressPercent + "%");
    }
}
