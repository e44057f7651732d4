/*
 * Shows the recording timer's text and ends recording once elapsed time reaches 3,600,000 ms, one
 * hour. The isRecording check keeps later ticks from stopping it a second time.
 */
package com.tutk.kalay;

class LiveViewTimeUpdateRunnable implements Runnable {
   final LiveViewActivity.RecordTimer timer;

   LiveViewTimeUpdateRunnable(LiveViewActivity.RecordTimer timer) {
      this.timer = timer;
   }

   public void run() {
      this.timer.liveView.recordingText.setText(this.timer.timeText);
      if(this.timer.elapsedMillis >= 3600000L && this.timer.liveView.isRecording) {
         this.timer.liveView.stopRecording();
      }

   }
}
