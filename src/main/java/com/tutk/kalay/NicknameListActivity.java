/*
 * Lists the nickname of each entry in the shared InitCamActivity.devices list, and item clicks go
 * to NicknameItemClickListener. The adapter reads that static list on every call rather than
 * keeping a copy. An intent extra named mode can change the title text.
 */
package com.tutk.kalay;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tutk.shamolang.video.R;

public class NicknameListActivity extends Activity
{
    private ListView nicknameList;
    private NicknameAdapter adapter;
    int mode;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The custom titlebar layout is installed on the action bar before setContentView, and the
        // title view is looked up right after.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.titlebar);
        TextView title = (TextView) findViewById(R.id.bar_text);
        
        // mode is -1 when the extra is absent. Only 0 changes the title, to the event button text.
        mode = getIntent().getIntExtra("mode", -1);
        if (mode == 0)
        {
            title.setText(getText(R.string.btn_Event));
        }

        setContentView(R.layout.nickname_list);
        nicknameList = (ListView) findViewById(R.id.lstNickname);
        adapter = new NicknameAdapter(this);
        nicknameList.setAdapter(adapter);
        nicknameList.setOnItemClickListener(new NicknameItemClickListener(this));
    }

    public class NicknameAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public NicknameAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return InitCamActivity.devices.size();
        }

        @Override
        public Object getItem(int position) {
            return InitCamActivity.devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports the same id, -1.
            return -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DeviceInfo item = InitCamActivity.devices.get(position);
            // A null device entry yields a null row view.
            if (item == null)
                return null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_nickname, null);
                ViewHolder holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.txtName);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder != null) {
                holder.nameView.setText(item.nickname);
            }

            return convertView;
        }

        public class ViewHolder
        {
            public TextView nameView;
        }
    }
}
