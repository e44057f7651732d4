/*
 * Handler tied to a DeviceListFragment whose handleMessage drops every message it receives.
 */
package com.tutk.kalay.fragment;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler{
    final DeviceListFragment owner;

    MessageHandler(DeviceListFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
