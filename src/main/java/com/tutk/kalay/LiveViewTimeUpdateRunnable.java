package com.tutk.kalay;

class LiveViewTimeUpdateRunnable implements Runnable {
   final LiveViewActivity.RecordTimer track;

   LiveViewTimeUpdateRunnable(LiveViewActivity.RecordTimer task) {
      this.track = task;
   }

   public void run() {
      this.track.liveView.recordingText.setText(this.track.timeText);
      // 3600000 ms is one hour. Recording stops by itself once it reaches that length.
      if(this.track.elapsedMillis >= 3600000L && this.track.liveView.isRecording) {
         this.track.liveView.stopRecording();
      }

   }
}
