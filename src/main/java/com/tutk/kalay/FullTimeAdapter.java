/*
 * Backs a ListView of EventListActivity.EventItem rows, each showing a thumbnail or a placeholder,
 * a date header, the time text and the event type text. The date header is left invisible when the
 * previous row falls on the same day, so only the first row of each day shows it. Filtering goes
 * through EventFilter: performFiltering builds the result from allItems, and publishResults swaps
 * it into items. getCount, getItem and getView all read items, so they follow the last filter.
 */
package com.tutk.kalay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.tutk.shamolang.video.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Event list adapter with filtering by event type. A filter pass replaces the items reference; every
 * pass runs over the full list the adapter was made with.
 */
public class FullTimeAdapter extends BaseAdapter implements Filterable {
    private final String tag = "FullTimeAdapter";
    private Context context;
    private List<EventListActivity.EventItem> items;
    /**
     * Keeps the list given to the constructor. items starts as this same object and is later
     * repointed at filter results.
     */
    private final List<EventListActivity.EventItem> allItems;
    private LayoutInflater inflater;
    /**
     * Created on the first getFilter call and reused after that.
     */
    private EventFilter filter;

    public FullTimeAdapter(Context context, List<EventListActivity.EventItem> items) {
        this.context = context;
        this.items = items;
        this.allItems = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new EventFilter();
        }
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so after a filter the same id can point to a different event.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //数据校验，防止数组越界
        if (items == null || position >= items.size()) {
            Log.e(this.tag, "---数据错误---");
            return null;
        }
        EventListActivity.EventItem item = items.get(position);
        EventListActivity.EventItem lastItem = null;
        // The row at position - 1 is read for day grouping. Row 0 has no previous row and always
        // shows its header.
        if (position - 1 >= 0) {
            lastItem = items.get(position - 1);
        }
        if (convertView == null) {
            // A holder is built once per inflated view and kept in its tag, and recycled views
            // reuse it.
            convertView = inflater.inflate(R.layout.event_listview_item, null);
            ViewHolder holder = new ViewHolder();
            holder.dayView = (TextView) convertView
                    .findViewById(R.id.txtday_time);
            holder.timeView = (TextView) convertView.findViewById(R.id.tvTime);
            holder.typeView = (TextView) convertView.findViewById(R.id.tvType);
            holder.showTimeView = (TextView) convertView.findViewById(R.id.show_time);
            holder.thumbView = (ImageView) convertView.findViewById(R.id.imgThumb);
            holder.badgeView = (ImageView) convertView.findViewById(R.id.imageview_2);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        Drawable thumbnail = item.thumbnail;
        if (thumbnail != null) {
            holder.thumbView.setImageDrawable(thumbnail);
            holder.badgeView.setVisibility(View.VISIBLE);
        } else {
            holder.thumbView.setImageResource(R.drawable.bg_playback);
            holder.badgeView.setVisibility(View.GONE);
        }
        // Only local times that contain a space are split. Otherwise the date and time views keep
        // whatever text the recycled view already had.
        if (item.eventTime.getLocalTime3().contains(" ")) {
            String[] dates = item.eventTime.getLocalTime3().split(" ");
            // getLocalTime2 is split on dashes and the first three parts are joined with slashes,
            // so "Y-M-D" becomes "Y/M/D".
            String[] dateParts = item.eventTime.getLocalTime2().split("-");
            String date = dateParts[0] + "/" + dateParts[1] + "/" + dateParts[2];
            if (lastItem != null) {
                String lastday = lastItem.eventTime.getLocalTime3().split(" ")[0];
                // INVISIBLE rather than GONE keeps the header's space in the row, so same-day rows
                // line up with header rows.
                if (lastday != null && lastday.equals(dates[0])) {
                    holder.showTimeView.setVisibility(View.INVISIBLE);
                    holder.showTimeView.setText(date);
                } else {
                    holder.showTimeView.setVisibility(View.VISIBLE);
                    holder.showTimeView.setText(date);
                }
            } else {
                holder.showTimeView.setVisibility(View.VISIBLE);
                holder.showTimeView.setText(date);
            }
            // With three space-separated parts, the last two are shown joined by a space; for
            // example, "D T X" shows "T X". Otherwise only the second part is shown.
            if (dates.length == 3) {
                holder.dayView.setText(dates[1] + " " + dates[2]);
                holder.timeView.setText(dates[1] + " " + dates[2]);
            } else {
                holder.dayView.setText(dates[1]);
                holder.timeView.setText(dates[1]);
            }
        }
        // The type label comes from InitCamActivity.getEventTypeText with its flag set to false.
        holder.typeView.setText(InitCamActivity.getEventTypeText(context, item.eventType, false));
        return convertView;
    }

    class EventFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterres = new Filter.FilterResults();
            List<EventListActivity.EventItem> results = new ArrayList<EventListActivity.EventItem>();
            // The constraint must parse as an integer, or this throws. The value 2 returns
            // allItems itself; any other value keeps only the items whose eventType equals it, so
            // "5" keeps the type 5 events.
            int filterInt = Integer.parseInt(constraint.toString().trim());
            Log.e("EventListActivity", "filterInt = " + filterInt);
            if (filterInt == 2) {
                // Here results is the same list object as allItems, not a copy.
                results = allItems;
            } else {
                for (EventListActivity.EventItem item : allItems) {
                    if (item.eventType == filterInt) {
                        Log.i("EventListActivity", "run === EventType" + item.eventType);
                        results.add(item);
                    }
                }
            }
            filterres.values = results;
            filterres.count = results.size();
            return filterres;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // items now references the result list. A count of 0 calls notifyDataSetInvalidated
            // instead of notifyDataSetChanged.
            items = (List<EventListActivity.EventItem>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Holds the six views of one row, found once per inflated view.
     */
    private final class ViewHolder {
        public TextView dayView;
        public TextView timeView;
        public TextView typeView;
        public TextView showTimeView;
        public ImageView thumbView;
        public ImageView badgeView;
    }
}
