/*
 * Handles broadcasts whose action is delete_photo_action by passing their delete_time extra to the
 * given MotionFragment's removeEvent. Other actions are only logged.
 */
package com.tutk.kalay.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

class MotionReceiver extends BroadcastReceiver {

	final MotionFragment motionFragment;
	
	MotionReceiver(MotionFragment motionFragment) {
		this.motionFragment = motionFragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i("MotionFragment", "收到广播：" + action);
		if ("delete_photo_action".equals(action)) {
			Bundle bundle = intent.getExtras();
			String time = bundle.getString("delete_time");
			motionFragment.removeEvent(time);
		}
	}

}
