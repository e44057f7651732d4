/*
 * Shows a device's motion events as a list grouped by date, three events to a row. The host must
 * be EventListActivity: refreshData reads its event list, finds where each run of same-date events
 * starts, counts each run, and flattens the result into a date header followed by rows for
 * MotionAdapter. The list is built when the view is created and rebuilt by removeEvent after a
 * deletion, while a receiver for delete_photo_action stays registered as long as the view exists.
 */
package com.tutk.kalay.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.kalay.EventListActivity;
import com.tutk.kalay.SpacingItemDecoration;
import com.tutk.kalay.MotionAdapter;
import com.tutk.kalay.bean.MotionItem;
import com.tutk.shamolang.video.R;

import java.util.ArrayList;
import java.util.List;

public class MotionFragment extends Fragment {
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private MotionAdapter adapter;
    /**
     * Index in mEventDatas where each date group begins: the first event, and every event whose
     * date differs from the one just before it.
     */
    private List<Integer> startPositionList;
    private List<Integer> dayEventCounts;
    private List<String> dateList;
    /**
     * Flat list given to the adapter: a date header (type 1), then that date's rows of up to three
     * events (type 2).
     */
    private List<MotionItem> motionBeanList;

    private String uid, uuid, nickname, viewAccount, viewPassword;
    private boolean isSupport;
    /**
     * dataLine, index, lastResidue and diffSum are scratch state for one build: rows emitted so
     * far, first row of the current day, the previous day's leftover count, and the empty slots
     * summed over earlier days' short last rows.
     */
    private int dataLine = 0;
    private int index = 0;
    private int lastResidue = 0;
    private int diffSum = 0;
    private List<EventListActivity.EventItem> mEventDatas;
    private BroadcastReceiver receiver = new MotionReceiver(this);
    private IntentFilter filter;


    /**
     * Reads device fields from the fragment arguments, which must be set or the first getString
     * throws. It registers the receiver with RECEIVER_NOT_EXPORTED so only this app's broadcasts
     * arrive, then builds the list.
     */
    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_motion);
        // 获取传递数据
        Bundle bundle = getArguments();
        uid = bundle.getString("dev_uid");
        uuid = bundle.getString("dev_uuid");
        nickname = bundle.getString("dev_nickname");
        viewAccount = bundle.getString("view_acc");
        viewPassword = bundle.getString("view_pwd");
        isSupport = bundle.getBoolean("isSupport");

        Log.i("MotionFragment", "UID = " + uid + ", " +
                "UUID = " + uuid + ", NickName = " + nickname + ", Acc = " + viewAccount + ", Pwd = ***" +
                ", isSupport = " + isSupport + ", mData = " + mEventDatas);

        filter=new IntentFilter();
        filter.addAction("delete_photo_action");
        getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);

        refreshData();
    }

    /**
     * Rebuilds motionBeanList in three passes: find where each date group starts, size each group,
     * then emit headers and rows of three. The cast means the host activity must be an
     * EventListActivity.
     */
    public void refreshData() {
        if (getActivity() != null)
        {
            mEventDatas = ((EventListActivity) getActivity()).getEventList();
            // 每次刷新重置时间数据
            index = 0;
            dataLine = 0;
            lastResidue = 0;
            diffSum = 0;
            Log.i("MotionFragment", "获取显示数据");
        }

        if (mEventDatas != null && mEventDatas.size() > 0)
        {
            // 预设默认值
            startPositionList = new ArrayList<Integer>();
            dayEventCounts = new ArrayList<Integer>();
            dateList = new ArrayList<String>();
            motionBeanList = new ArrayList<MotionItem>();
            startPositionList.clear();
            dayEventCounts.clear();
            dateList.clear();
            motionBeanList.clear();
            // 包含的事件个数和日期计算
            for (int i = 0; i < mEventDatas.size(); i++) {
                EventListActivity.EventItem lastEvtData = null, currentEvtData = mEventDatas.get(i);
                int position = i - 1;
                if (position >= 0) {
                    lastEvtData = mEventDatas.get(position);
                }

                // An event whose local time text has no space opens no group; it is counted in the
                // group already open before it, if any, because group sizes come from start
                // positions.
                if (currentEvtData.eventTime.getLocalTime3().contains(" ")) {
                    String[] current = currentEvtData.eventTime.getLocalTime3().split(" ");
                    String[] dateParts = currentEvtData.eventTime.getLocalTime2().split("-");
                    // Display date: the '-'-separated parts of getLocalTime2 joined with '/', so
                    // that text needs at least three parts.
                    String showTime = dateParts[0] + "/" + dateParts[1] + "/" + dateParts[2];
                    if (lastEvtData != null) {
                        String lastDateTime = lastEvtData.eventTime.getLocalTime3();
                        String lastDate = lastDateTime.split(" ")[0];
                        // Only the adjacent previous event is compared, so a date that reappears
                        // after a different date starts a new group.
                        if (lastDate == null || !lastDate.equals(current[0])) {
                            startPositionList.add(i);
                            dateList.add(showTime);
                            Log.e("MotionFragment", "showTime text 2 = " + showTime + ", position = " + i);
                        }
                    } else {
                        startPositionList.add(i);
                        dateList.add(showTime);
                        Log.e("MotionFragment", "showTime text 1 = " + showTime + ", position = " + i);
                    }
                }
            }

            for (int i = 0; i < startPositionList.size(); i++) {
                int endPosition, startPosition;
                // Each group ends where the next begins, and the last runs to the end of the list:
                // starts [0, 4] over six events give counts [4, 2].
                if (i != (startPositionList.size() - 1)) {
                    endPosition = startPositionList.get(i + 1);
                    startPosition = startPositionList.get(i);
                } else {
                    endPosition = mEventDatas.size();
                    startPosition = startPositionList.get(startPositionList.size() - 1);
                }

                int eventSize = endPosition - startPosition;
                dayEventCounts.add(eventSize);
            }

            // 设置数据
            for (int k = 0; k < dayEventCounts.size(); k++) {
                int eventCount = dayEventCounts.get(k), lineNumber, residue;
                String date = dateList.get(k);
                Log.i("MotionFragment", "每天事件个数-2：" + eventCount + ", 时间：" + date);

                MotionItem dateHeader = new MotionItem();
                dateHeader.setTime(date);
                dateHeader.setItemType(1);
                motionBeanList.add(dateHeader);

                // lineNumber is eventCount / 3 rounded up: four events give residue 1 and two
                // rows, three give residue 0 and one row.
                residue = eventCount % 3;
                if (residue == 0) {
                    lineNumber = eventCount / 3;
                } else {
                    lineNumber = eventCount / 3 + 1;
                }
                // Rows are counted across all days, without headers, so the current day's first
                // row is dataLine minus this day's rows.
                dataLine = dataLine + lineNumber;
                if (k == 0) {
                    index = 0;
                    lastResidue = 0;
                } else {
                    // 下标计算
                    index = dataLine - lineNumber;
                    // Each earlier day whose last row was short leaves 3 - residue empty slots;
                    // diffSum totals them so that row × 3 can be shifted back to an event index.
                    lastResidue = dayEventCounts.get(k - 1) % 3;
                    if (lastResidue != 0) {
                        diffSum = diffSum + (3 - lastResidue);
                    }
                }

                Log.e("MotionFragment", "dataIndex = " + index + ", dataLine = " + dataLine + ", lastRemainder = " + lastResidue +
                        ", , lineNumber = " + lineNumber);

                for (int n = index; n < dataLine; n++) {
                    MotionItem motionBean = new MotionItem();
                    motionBean.setItemType(2);

                    int icons[];
                    String times[];
                    int channels[];
                    AVIOCTRLDEFs.STimeDay[] stime;
                    // Only the last row of a day with leftovers is narrower, sized to the residue;
                    // every other row has three slots.
                    if (n == dataLine - 1 && residue != 0) {
                        // 对应图标
                        icons = new int[residue];
                        // 获得时间运行轴
                        times = new String[residue];
                        // 对应通道 (each event's channel, sent as event_channel)
                        channels = new int[residue];
                        // 对应日期
                        stime = new AVIOCTRLDEFs.STimeDay[residue];
                    } else {
                        // 对应图标
                        icons = new int[3];
                        // 获得时间运行轴
                        times = new String[3];
                        // 对应通道 (each event's channel, sent as event_channel)
                        channels = new int[3];
                        // 对应日期
                        stime = new AVIOCTRLDEFs.STimeDay[3];
                    }

                    for (int f = 0; f < icons.length; f++) {
                        int eventIndex;
                        if (k == 0) {
                            eventIndex = n * 3 + f;
                        } else {
                            // With days of 4 and 2 events, day 0 fills row 0 with events 0–2 and
                            // row 1 with event 3; day 1 has index 2 and diffSum 2, so row 2 maps
                            // to 2*3+0-2 = 4, then 5.
                            eventIndex = n * 3 + f - diffSum;
                        }

                        // A slot whose index runs past the list keeps its array default (0 or
                        // null).
                        if (eventIndex < mEventDatas.size()) {
                            EventListActivity.EventItem event = mEventDatas.get(eventIndex);
                            String time = event.eventTime.getLocalTime3();
                            int channel = event.channel;
                            AVIOCTRLDEFs.STimeDay st = event.eventTime;
                            icons[f] = R.drawable.item_motion_default;
                            times[f] = time;
                            channels[f] = channel;
                            stime[f] = st;
                            Log.i("MotionFragment", "m = " + n + ", n = " + f + ", index = " + eventIndex + ", time = " + time + "" +
                                    ", diffSum = " + diffSum);
                        }
                    }
                    // 设置view
                    motionBean.setIcons(icons);
                    // 设置时间戳
                    motionBean.setTimes(times);
                    motionBean.setChannels(channels);
                    motionBean.setDays(stime);
                    motionBeanList.add(motionBean);
                }
            }

            // 设置排布 (once for each view: a view made again after onDestroyView has none yet)
            if (recyclerView.getLayoutManager() == null) {
                linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(linearLayoutManager);
                // 设置间隔距离
                Object itemDecoration = null;
                int decorationCount = recyclerView.getItemDecorationCount();
                if (decorationCount > 0) {
                    itemDecoration = recyclerView.getItemDecorationAt(0);
                }

                if (itemDecoration == null) {
                    recyclerView.addItemDecoration(new
                            SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.recycler_padding)));
                }
            }

            // 设置数据
            if (motionBeanList != null && motionBeanList.size() > 0) {
                if (getActivity() != null) {
                    adapter = new MotionAdapter(getActivity(), motionBeanList, uid);
                    recyclerView.setAdapter(adapter);
                    Log.e("MotionFragment", "设置数据，Size = " + motionBeanList.size());
                }
            }

            // 通知更换数据
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                Log.i("MotionFragment", "更新移动侦测数据, motionBeanList = " + System.identityHashCode(motionBeanList) + ", Size = "
                        + motionBeanList.size());
            }
        } else {
            // With no events, the last built list is emptied and an existing adapter is notified;
            // without an adapter there is nothing to clear.
            if (adapter != null) {
                Log.i("MotionFragment", "---无数据---");
                if (motionBeanList != null) {
                    motionBeanList.clear();
                    Log.i("MotionFragment", "---清空数据---");
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("MotionFragment", "[onCreateView]");
        View view = inflater.inflate(R.layout.fragment_motion, container, false);
        // 初始化常用控件
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration that initView made for this view.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            Log.i("MotionFragment", "---反注册广播---");
        }
        Log.i("MotionFragment", "[onDestroyView]");
    }

    @Override
    public void onResume() {
        super.onResume();
        // 重新设置数据
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void clearData() {
        if (adapter != null) {
            adapter.setItems(null);
        }
    }

    /**
     * Removes the first event in the host's list whose local time text equals deleteTime, then
     * rebuilds even when nothing matched. An empty deleteTime, a detached fragment or an empty
     * list changes nothing.
     */
    public void removeEvent(String deleteTime) {
        Log.i("MotionFragment", "[updateData]-deleteTime = " + deleteTime);
        if (!TextUtils.isEmpty(deleteTime)) {
            if (getActivity() != null && ((EventListActivity) getActivity()).getEventList().size() > 0) {
                for (int i = 0; i < ((EventListActivity) getActivity()).getEventList().size(); i++) {
                    EventListActivity.EventItem eventItem = ((EventListActivity) getActivity()).getEventList().get(i);
                    if (eventItem.eventTime.getLocalTime3().equals(deleteTime)) {
                        ((EventListActivity) getActivity()).getEventList().remove(i);
                        // Stops after one removal, so later events with the same time stay in the
                        // list.
                        break;
                    }
                }
                // 重新排布数据
                refreshData();
            } else {
                Log.i("MotionFragment", "---数据为空---");
            }
        }
    }
}
