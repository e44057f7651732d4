/*
 * Starts PlaybackActivity for a tapped full-time event, passing the device identity and
 * credentials held by FullTimeFragment plus the event's channel, type, time and uuid. The event
 * time travels as raw bytes in two extras, event_time1 and event_time2, which differ only in the
 * wrongFwFlag case below. An event at status 2 is ignored, and any other is set to status 1 before
 * launch.
 */
package com.tutk.kalay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.tutk.IOTC.Packet;
import com.tutk.kalay.EventListActivity;
import com.tutk.kalay.EventListActivity.EventItem;
import com.tutk.kalay.PlaybackActivity;
import com.tutk.kalay.locale.TimeUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

class FullTimeItemListener implements AdapterView.OnItemClickListener {
	
	final FullTimeFragment fragment;
	
	FullTimeItemListener(FullTimeFragment fragment) {
		this.fragment = fragment;
	}

    /** 点击缩略图，打开回放 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			int position, long id) {
		// Returns when there are no events or when the device does not support full-time playback.
		if (fragment.events.size() == 0 || fragment.events.size() < position)
			return;
		
		if (! fragment.supportsFullTime)
			return;
		// Header views take the first positions, so one header and position 3 give event index 2.
		int eventIndex = position - fragment.listView.getHeaderViewsCount();
		if (eventIndex < 0)
		    return;
		EventItem ei = fragment.events.get(eventIndex);
		if (ei.status == 2)
			return;
		ei.status = 1;
		
		Bundle bundle = new Bundle();
		bundle.putString("dev_uid", fragment.devUid);
		bundle.putString("dev_uuid", fragment.devUuid);
		bundle.putString("dev_nickname", fragment.nickname);
		bundle.putInt("camera_channel", ei.channel);
		bundle.putInt("event_type", ei.eventType);
		bundle.putLong("event_time", ei.eventTime.getTimeInMillis());
		bundle.putString("event_uuid", ei.getUuid());
		bundle.putString("view_acc", fragment.viewAccount);
		bundle.putString("view_pwd", fragment.viewPassword);
		
		// Byte layout: year as a little-endian short in bytes 0 and 1, then month, day, weekday,
		// hour, minute and second. For example, 2020-05-03 09:07:02 gives the text "2020-5-3
		// 9:7:2", with no zero padding.
		byte[] byteTime2 = ei.eventTime.toByteArray();
		short nYear = Packet.byteArrayToShort_Little(byteTime2, 0);
		byte nMonth = byteTime2[2];
		byte nDay = byteTime2[3];
		byte wday = byteTime2[4];
		byte nHour = byteTime2[5];
		byte nMinute = byteTime2[6];
		byte nSecond = byteTime2[7];
		String strTimeItemSystem = nYear + "-" + nMonth + "-" + nDay + " "
				+ nHour + ":" + nMinute + ":" + nSecond;
		long lTimeItemSystem = TimeUtils.toMillis(strTimeItemSystem,
				"yyyy-MM-dd HH:mm:ss");
		Log.i("FullTimeFragment", "wrongFwFlag = " + EventListActivity.wrongFwFlag + ", strTime = " + strTimeItemSystem
				+ ", lTime = " + lTimeItemSystem);
		// When wrongFwFlag is set and the time is below the cutoff, event_time1 carries the day
		// before, month and year rolling back on a first. event_time2 always keeps the original
		// bytes.
		if (EventListActivity.wrongFwFlag && lTimeItemSystem < 1614528000000L) {
			byte[] beforeByte = ei.eventTime.toByteArray();
			byte[] bytesTemp = new byte[8];
			short nYear1 = Packet.byteArrayToShort_Little(beforeByte, 0);
			byte nMonth1 = beforeByte[2];
			byte nDay1 = beforeByte[3];
			byte wday1 = beforeByte[4];
			byte nHour1 = beforeByte[5];
			byte nMinute1 = beforeByte[6];
			byte nSecond1 = beforeByte[7];
			Log.e("FullTimeFragment", "修改前日期：年：" + nYear1
					+ ", month = " + nMonth1 + ", day = " + nDay1 + ", hour = "
					+ nHour1 + ", min = " + nMinute1 + ", second = " + nSecond1);
			// GregorianCalendar rolls a day of 0 back, so 2020-03-01 becomes 2020-02-29 and
			// 2021-01-01 becomes 2020-12-31. The weekday byte is copied unchanged.
			Calendar before = new GregorianCalendar(nYear1, nMonth1 - 1, nDay1 - 1);
			int beforeDay = before.get(Calendar.DAY_OF_MONTH);
			// Only the first two bytes of the year's little-endian form are copied, matching the
			// layout read above.
			System.arraycopy(Packet.intToByteArray_Little(before.get(Calendar.YEAR)), 0, bytesTemp, 0, 2);
			bytesTemp[2] = (byte) (before.get(Calendar.MONTH) + 1);
			bytesTemp[3] = (byte) beforeDay;
			bytesTemp[4] = wday1;
			bytesTemp[5] = nHour1;
			bytesTemp[6] = nMinute1;
			bytesTemp[7] = nSecond1;
			Log.e("FullTimeFragment", "修改后，beforeDay = " + beforeDay);
			bundle.putByteArray("event_time1", bytesTemp);
		} else {
			bundle.putByteArray("event_time1", ei.eventTime.toByteArray());
		}
		bundle.putByteArray("event_time2", ei.eventTime.toByteArray());
		
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(fragment.getActivity(), PlaybackActivity.class);
		// Request code 0 is the one FullTimeFragment.onActivityResult handles when playback
		// returns.
		fragment.startActivityForResult(intent, 0);
	}

}
