/*
 * Sends a new recording mode when the user picks a row other than the current one and a camera
 * exists. It shows the spinner, restarts a 20-second timeout, marks the row as selected at once
 * and asks the camera to switch.
 */
package com.tutk.kalay;

import android.view.View;
import android.widget.AdapterView;

class SetRecModeItemClickListener implements AdapterView.OnItemClickListener {
   final SetRecModeActivity activity;
   final SetRecModeActivity.SetRecModeAdapter adapter;

   SetRecModeItemClickListener(SetRecModeActivity setRecActivity, SetRecModeActivity.SetRecModeAdapter adapter) {
      this.activity = setRecActivity;
      this.adapter = adapter;
   }

   public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
      if(pos != this.activity.selectedIndex && this.activity.camera != null) {
         this.activity.progressView.setVisibility(View.VISIBLE);
         this.activity.isWaiting = true;
         // Removing any pending timeout first keeps only one queued, so a quick second pick gets a
         // full 20,000 ms.
         this.activity.cancelTimeout();
         this.activity.handler.postDelayed(this.activity.timeoutRunnable, 20000L);
         this.activity.pendingIndex = pos;
         this.activity.selectedIndex = pos;
         this.adapter.notifyDataSetChanged();
         this.activity.camera.setRecord(0, pos);
      }
   }
}
