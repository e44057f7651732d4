/*
 * Feeds a RecyclerView with motion events as two kinds of rows, picked by each item's type: 1 is a
 * date header and 2 a row of up to three event thumbnails. For each thumbnail slot the adapter
 * uses a local snapshot when one exists in the device's folder under the external DCIM/Camera
 * directory, named by the event's local time. Otherwise it falls back to the item's icon resource.
 * Tapping a slot builds extras from the item's parallel arrays at that slot index and opens
 * MotionEventActivity.
 */
package com.tutk.kalay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;
import com.tutk.kalay.bean.MotionItem;
import com.tutk.kalay.util.TimeUtils;
import com.tutk.shamolang.video.R;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class MotionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private List<MotionItem> items;
    private String deviceUid;
    private final String tag = "MotionAdapter";

    /**
     * The list is kept by reference, so callers that change it afterwards must notify the adapter
     * themselves.
     */
    public MotionAdapter(Activity activity, List<MotionItem> items, String deviceUid) {
        this.activity = activity;
        this.items = items;
        this.deviceUid = deviceUid;
    }

    /**
     * Swaps the whole list and redraws every row; a null list is allowed and shows as empty.
     */
    public void setItems(List<MotionItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The row type is the item's own type, and onCreateViewHolder inflates a holder only for 1
        // and 2.
        return items.get(position).getItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;

        switch (viewType) {
            case 1:
                view = LayoutInflater.from(activity).inflate(R.layout.item_event_motion_date, parent, false);
                holder = new MotionDateViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(activity).inflate(R.layout.item_event_motion_image, parent, false);
                holder = new MotionImageViewHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return items == null? 0: items.size();
    }

    public class MotionDateViewHolder extends RecyclerView.ViewHolder {
        private TextView dateView;

        public MotionDateViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.item_recycler_date);
        }
    }

    public class MotionImageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Three slots are filled in order from the ids below, so the two arrays must keep the same
         * length.
         */
        private ImageView[] imageViews = new ImageView[3];
        private int[] imageIds = new int[] {R.id.item_recycler_img1, R.id.item_recycler_img2, R.id.item_recycler_img3};

        public MotionImageViewHolder(View itemView) {
            super(itemView);

            for (int i = 0; i < imageIds.length; i++) {
                imageViews[i] = (ImageView) itemView.findViewById(imageIds[i]);
            }
        }
    }

    /**
     * Builds <external storage>/DCIM/Camera/<uid>/<time>.jpg; for example uid "ABC" and time "t1"
     * end in /DCIM/Camera/ABC/t1.jpg. Returns null when either part is empty.
     */
    private String buildImagePath(String time) {
        if (TextUtils.isEmpty(time) || TextUtils.isEmpty(deviceUid)) {
            return null;
        }

        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/" + deviceUid + "/" + time + ".jpg";
    }

    /**
     * Checks the same path that buildImagePath builds, and an empty time or uid counts as missing,
     * so onBindViewHolder only decodes a non-null path.
     */
    private boolean imageExists(String time) {
        if (TextUtils.isEmpty(time) || TextUtils.isEmpty(deviceUid)) {
            return false;
        }
        String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/" + deviceUid + "/" + time + ".jpg";
        File file = new File(imagePath);
        if (file.exists()) {
            return true;
        }

        return false;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Guards against a list that shrank or was cleared before this bind; the holder is then
        // left as it was.
        if (this.items == null ||  position >= this.items.size()) {
            Log.e(tag, "---数据错误---");
            return;
        }

        final MotionItem item = this.items.get(position);
        if (item.getItemType() == 1) {
            MotionDateViewHolder dateViewHolder = (MotionDateViewHolder) holder;
            dateViewHolder.dateView.setText(item.getTime());
        } else if (item.getItemType() == 2){
            MotionImageViewHolder imageViewHolder = (MotionImageViewHolder) holder;

            // Every slot gets its visibility set on each bind, so a recycled holder does not show
            // a slot left over from an earlier item.
            for (int i = 0; i < 3; i ++) {
                // A slot is shown only when the item has an icon for it and a day value. Otherwise
                // it becomes INVISIBLE, which keeps its space so the other slots stay in place.
                if (i < item.getIcons().length && item != null && item.getDays()[i] != null) {
                    String time = item.getDays()[i].getLocalTime2();
                    if (imageExists(time)) {
                        Bitmap bitmap = BitmapFactory.decodeFile(buildImagePath(time));
                        imageViewHolder.imageViews[i].setImageBitmap(bitmap);
                    } else {
                        imageViewHolder.imageViews[i].setImageResource(item.getIcons()[i]);
                    }
                    imageViewHolder.imageViews[i].setVisibility(View.VISIBLE);
                } else {
                    imageViewHolder.imageViews[i].setVisibility(View.INVISIBLE);
                }
                // The listener is set on every slot and keeps the slot index used to read the
                // item's arrays on click.
                imageViewHolder.imageViews[i].setOnClickListener(new ItemClickListener(i, item));
            }
        }
    }

    /**
     * Opens MotionEventActivity for the given slot of the row's item.
     */
    private class ItemClickListener implements android.view.View.OnClickListener {
        /**
         * Index into the item's times, channels and days arrays, from 0 to 2.
         */
        int slot;
        MotionItem item;

        public ItemClickListener(int slot, MotionItem item) {
            this.slot = slot;
            this.item = item;
        }
        @Override
        public void onClick(View v) {
            if (item != null) {
                String time = item.getTimes()[slot];
                int channel = item.getChannels()[slot];
                AVIOCTRLDEFs.STimeDay eTime = item.getDays()[slot];

                Intent intent = new Intent(activity, MotionEventActivity.class);
                Bundle bundle = new Bundle();
                // The other extras carry the raw 8-byte time: event_time1 may be shifted back a
                // day, while event_time2 never is.
                bundle.putString("dev_uid", deviceUid);
                bundle.putString("event_time", time);
                bundle.putInt("event_channel", channel);
                byte[] byTime = eTime.toByteArray();
                // Byte layout read here: bytes 0-1 hold the year as a little-endian short, then
                // byte 2 the month, 3 the day, 5 the hour, 6 the minute and 7 the second, with
                // byte 4 skipped. The numbers are not zero-padded, so month 3 gives "-3-".
                String strTime = Packet.byteArrayToShort_Little(byTime, 0) + "-" + byTime[2] + "-" + byTime[3] + " " + byTime[5] + ":" + byTime[6] + ":" + byTime[7];
                long lTime = TimeUtils.stringToMillis(strTime, "yyyy-MM-dd HH:mm:ss");
                Log.i(tag, "wrongFwFlag = " + EventListActivity.wrongFwFlag + ", strTime = " + strTime + ", lTime = " + lTime);
                // With the firmware flag set, events before the cutoff are requested with the previous day
                if (EventListActivity.wrongFwFlag && lTime < 1614528000000L) {
                    byte[] byTimeBytes = eTime.toByteArray();
                    byte[] dayBefore = new byte[8];
                    short year = Packet.byteArrayToShort_Little(byTimeBytes, 0);
                    byte month = byTimeBytes[2];
                    byte day = byTimeBytes[3];
                    byte weekday = byTimeBytes[4];
                    byte hour = byTimeBytes[5];
                    byte minute = byTimeBytes[6];
                    byte second = byTimeBytes[7];
                    Log.e(tag, "修改前日期：年：" + year + ", month = " + month + ", day = " + day + ", hour = " + hour + ", min = " + minute + ", second = " + second);

                    // The date goes back one day, into the previous month and year on a first;
                    // the other bytes are copied unchanged.
                    Calendar before = new GregorianCalendar(year, month - 1, day - 1);
                    // GregorianCalendar is lenient by default, so a day - 1 of 0 resolves to the
                    // last day of the previous month. The month byte counts from 1 and the
                    // calendar month from 0, hence the -1 above and +1 below.
                    int beforeDay = before.get(Calendar.DAY_OF_MONTH);

                    // Only the first two bytes of the converted year are copied, to fill the
                    // two-byte year field at offset 0.
                    System.arraycopy(Packet.intToByteArray_Little(before.get(Calendar.YEAR)), 0, dayBefore, 0, 2);

                    dayBefore[2] = (byte) (before.get(Calendar.MONTH) + 1);
                    dayBefore[3] = (byte) beforeDay;
                    dayBefore[4] = weekday;
                    dayBefore[5] = hour;
                    dayBefore[6] = minute;
                    dayBefore[7] = second;

                    Log.e(tag, "修改后，beforeDay = " + beforeDay);
                    bundle.putByteArray("event_time1", dayBefore);
                } else {
                    bundle.putByteArray("event_time1", eTime.toByteArray());
                }

                bundle.putByteArray("event_time2", eTime.toByteArray());
                intent.putExtras(bundle);
                activity.startActivity(intent);
                Log.i(tag, "点击了：" + slot + ", uid = " + deviceUid + ", time = " + time + ", channel = " + channel + ", eTime = " + eTime);
            }
        }
    }
}
