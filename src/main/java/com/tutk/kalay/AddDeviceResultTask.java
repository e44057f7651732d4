/*
 * Ends the Wi-Fi setup screen held by the callback. It returns RESULT_OK with the database id, the
 * SSID and password that screen holds, and add_status true.
 */
package com.tutk.kalay;

import android.content.Intent;
import android.os.Bundle;

class AddDeviceResultTask implements Runnable {
	
	final SetWiFiStatusHandlerCallback callback;
	final long dbId;
	
	AddDeviceResultTask(SetWiFiStatusHandlerCallback callback, long dbId) {
		this.callback = callback;
		this.dbId = dbId;
	}
	
	@Override
	public void run() {
		Bundle bundle = new Bundle();
		bundle.putLong("db_id", dbId);
		bundle.putString("ssid", callback.activity.ssid);
		bundle.putString("ssidpw", callback.activity.ssidPwd);
		bundle.putBoolean("add_status", true);
		
		Intent resultIntent = new Intent();
		resultIntent.putExtras(bundle);
		callback.activity.setResult(android.app.Activity.RESULT_OK, resultIntent);
		
		// finish() runs after setResult, so the caller receives these extras.
		callback.activity.finish();
	}
}
