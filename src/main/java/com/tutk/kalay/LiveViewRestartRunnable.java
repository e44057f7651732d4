package com.tutk.kalay;

class LiveViewRestartRunnable implements Runnable {
   final LiveViewStopShowRetryRunnable stopTask;

   LiveViewRestartRunnable(LiveViewStopShowRetryRunnable stopTask) {
      this.stopTask = stopTask;
   }

   public void run() {
      // Second step of the stop/restart cycle. The decode mode is applied right after, with the
      // same runSoftDecode flag.
      this.stopTask.liveViewActivity.myCamera.startShow(this.stopTask.liveViewActivity.cameraChannel, true, NewMultiViewActivity.runSoftDecode, false);
      this.stopTask.liveViewActivity.startMonitor(NewMultiViewActivity.runSoftDecode);
   }
}
