/*
 * Ringtone picker that lists the tone_arr names and checks the row at the stored position. On Back
 * it saves the position and sound to the tone_shpreference preferences and returns the sound in
 * the result. Row clicks go to ToneItemClickListener together with the adapter. playSound and
 * stopSound manage a single static MediaPlayer shared by every caller in the process.
 */
package com.tutk.kalay;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tutk.shamolang.video.R;

import java.io.IOException;

public class ToneListActity extends Activity {

	/**
	 * The order of these names defines the positions saved under "pos".
	 */
	String[] soundNames;
	/**
	 * Index of the checked row, read by getView each time a row is bound.
	 */
	int selectedPos = 0;
	Uri soundUri;	
	String selectedSound = "";
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;	
	private ListView listView;
	static MediaPlayer player;
	
	/**
	 * Stops and releases any previous player first, so at most one exists. Looping is off, so the
	 * sound plays once.
	 */
	public static void playSound(Context context, Uri url)
	{
		stopSound();
		
		player = MediaPlayer.create(context, url);
		player.setLooping(false);
        try {
        	player.prepare();
        } catch (IllegalStateException e) {
        	e.printStackTrace();
        } catch (IOException e) {
        	e.printStackTrace();
        }		
        
        player.start();    		
	}
	
	/**
	 * Does nothing without a player. Otherwise it stops the player if playing, releases it and
	 * clears the field, so the next playSound builds a new one.
	 */
	public static void stopSound()
	{
		if(null != player)
    	{
			if(player.isPlaying())
				player.stop();
			player.release();
			player = null;
    	}		
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final ActionBar actionBar = getActionBar();             
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.titlebar);
		
        // bar_text comes from the custom title bar, which is already in place before the content
        // view is set.
        TextView bar = (TextView)findViewById(R.id.bar_text);
        bar.setText(getText(R.string.txtCallRingtone));
        
		this.setContentView(R.layout.time_zone_settings);		

		Intent intent = getIntent();		
		String uuid = intent.getStringExtra("dev_uuid");
		String uid = intent.getStringExtra("dev_uid");
		
		soundNames = getResources().getStringArray(R.array.tone_arr);
		
	    prefs = getSharedPreferences("tone_shpreference", Context.MODE_PRIVATE);
	    // One editor serves the whole screen and is reused by saveAndQuit.
	    prefsEditor = prefs.edit();	
	    // The stored position and sound are restored, defaulting to 0, the first tone, and "".
	    selectedPos = prefs.getInt("pos",0);
	    selectedSound = prefs.getString("sound", "");
		
		listView = (ListView) findViewById(R.id.lvTimeZone);
		ToneAdapter adapter = new ToneAdapter(this);	
		listView.setAdapter(adapter);
		
	    listView.setOnItemClickListener(new ToneItemClickListener(this,adapter));
	}

    /**
     * Reads soundNames and selectedPos from the enclosing activity on each bind, so a data-set
     * change notification is enough to move the check mark.
     */
    public class ToneAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;

        public ToneAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return soundNames.length;
        }

        @Override
        public Object getItem(int position) {
            return soundNames[position];
        }

        @Override
        public long getItemId(int position) {
            // Rows are identified by position; every id is -1.
            return -1;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ToneViewHolder holder = null;

            // A holder is created only for a newly inflated row; recycled rows carry theirs in the
            // tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_settings_wifi, null);
                holder = new ToneViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.txtName);
                holder.checkView = (ImageView) convertView.findViewById(R.id.imgRight);
                convertView.setTag(holder);
            } else {
                holder = (ToneViewHolder) convertView.getTag();
            }

            if(null != holder) {
            	String item = soundNames[position];
            	// Each label is the name plus its 1-based position, e.g. "Tone" at position 0
            	// shows as "Tone1".
            	String text = String.format("%s%d", item, position+1);
                holder.nameView.setText(text);
                // The icon is set both ways because a recycled row may still show a check.
                if(position == selectedPos)
                	holder.checkView.setVisibility(View.VISIBLE);
                else
                	holder.checkView.setVisibility(View.GONE);
            }

            return convertView;
        }

        public class ToneViewHolder {
            public TextView nameView;
            public ImageView checkView;
        }
    }  

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs saveAndQuit, which finishes the screen, and skips the default handling. Other
		// keys fall through to super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			saveAndQuit();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Sound is stopped before leaving. selectedSound is the stored sound unless a row was chosen.
	 * The result reuses the launching intent.
	 */
	public void saveAndQuit() {
	    stopSound();		
		// save to shared preference		
		prefsEditor.putString("sound", selectedSound).commit();
		// Each value is committed on its own, synchronously.
		prefsEditor.putInt("pos", selectedPos).commit();

		DebugLog.log("ToneListActity", " quit sound = " + selectedSound);
		Intent intent = getIntent();
        // Extras from the launching intent, such as dev_uid, go back along with the sound.
        Bundle bundle = new Bundle();
        bundle.putString("sound", selectedSound);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();		
	}	
}
