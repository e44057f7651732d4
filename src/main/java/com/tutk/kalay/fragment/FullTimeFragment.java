/*
 * Shows the recording events held by EventListActivity in a list and opens playback through
 * FullTimeItemListener when an item is tapped. The device identity and credentials come from the
 * fragment arguments when the view is created, and loadEvents takes the event list from the host
 * activity, which must be an EventListActivity. When playback returns with request code 0, the
 * event that matches both uuid and local time gets the thumbnail saved at the returned file path.
 */
package com.tutk.kalay.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.kalay.EventListActivity;
import com.tutk.kalay.EventListActivity.EventItem;
import com.tutk.kalay.FullTimeAdapter;
import com.tutk.shamolang.video.R;

import java.io.File;
import java.util.List;

public class FullTimeFragment extends Fragment {
	
	private final String tag = "FullTimeFragment";
	String devUid;
	String devUuid;
	String nickname;
	String viewAccount;
	String viewPassword;
	/**
	 * Read from the "isSupport" argument. While false, taps on list items do nothing.
	 */
	boolean supportsFullTime;
	/**
	 * The same list object returned by the activity, read directly by FullTimeItemListener.
	 */
	List<EventItem> events;
	private FullTimeAdapter adapter;
	ListView listView;
	
	@Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {
		Log.i(tag, "fulltime - [onActivityResult]");
        // Expects event_uuid, file_path and event_time2, the last being the unchanged time bytes
        // that FullTimeItemListener sent.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
        	Bundle bundle = data.getExtras();
        	String uuid = bundle.getString("event_uuid");
        	String imagePath = bundle.getString("file_path");
        	byte[] byteTime2 = bundle.getByteArray("event_time2");
        	AVIOCTRLDEFs.STimeDay st2 = new AVIOCTRLDEFs.STimeDay(byteTime2);
        	String strTime = st2.getLocalTime2();
        	Log.i(tag, "[onActivityResult]-iamgePath = " + imagePath + ", selectTime = " + strTime);
        	
        	// Nothing to match against, so no thumbnail is changed.
        	if (strTime == null || imagePath == null || events == null || events.size() <= 0)
        		return;
        	for (EventItem ei : events) {
        		// The uuid is compared without case, then the local time text must match exactly.
        		// The first event passing both ends the method whether or not the file exists.
        		if (ei.getUuid().equalsIgnoreCase(uuid)) {
        			String eiStrTime = ei.eventTime.getLocalTime2();
        			if (eiStrTime != null && eiStrTime.equals(strTime)) {
        				File file = new File(imagePath);
        				if (file.exists()) {
                			ei.thumbnail = BitmapDrawable.createFromPath(imagePath);
                			notifyAdapterChanged();
                			Log.e(tag, "[onActivityResult]-setDataChange");
                		}
        				return;
        			}
        		}
        	}
        	
        }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fulltime, container, false);
		bindViews(view);
		return view;
	}
	
	private void bindViews(View view) {
		listView = (ListView) view.findViewById(R.id.lstEventList);
		// Arguments must be set before the view is created, or getArguments returns null here.
		Bundle bundle = getArguments();
		devUid = bundle.getString("dev_uid");
		devUuid = bundle.getString("dev_uuid");
		nickname = bundle.getString("dev_nickname");
		viewAccount = bundle.getString("view_acc");
		viewPassword = bundle.getString("view_pwd");
		supportsFullTime = bundle.getBoolean("isSupport");
		Log.i(tag, "UID = " + devUid + ", UUID = " + devUuid
				+ ", NickName = " + nickname + ", Acc = "
				+ viewAccount + ", Pwd = ***, isSupport = " + supportsFullTime);
		
		loadEvents();
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new FullTimeItemListener(this);
	
	public void notifyAdapterChanged() {
    	if (adapter != null) {
    		adapter.notifyDataSetChanged();
    		Log.i(tag, "更新全时录像数据-2");
    	}
	}
	
	/** 获取录像数据，更新列表 */
	public void loadEvents() {
		// While detached, the previous events list is kept.
		if (getActivity() != null) {
			events = ((EventListActivity)getActivity()).getEvents();
			Log.i(tag, "获取显示数据");
		}
		
		// A new adapter is built only for a non-empty list. Otherwise an existing adapter is just
		// notified.
		if (events != null && events.size() > 0 && getActivity() != null) {
	    	adapter = new FullTimeAdapter(getActivity(), events);
        	listView.setAdapter(adapter);
        	listView.setOnItemClickListener(itemClickListener);
            Log.e(tag, "设置数据");
        }
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			Log.i(tag, "更新全时录像数据");
		}
	}
}
