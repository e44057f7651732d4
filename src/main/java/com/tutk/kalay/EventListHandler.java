/*
 * Handles messages for EventListActivity by their what code, updating its record lists, counters,
 * layouts and action buttons. Code 793 carries a page of event records: while a search runs, each
 * record's time, type and status become an EventItem at the front of the list chosen by listType.
 * The last page ends the search and queues 11, which loads that list, and 12 or 13 show or hide
 * the no-data layout. Code 817 stores the device model and version, resets the static firmware
 * flags and reloads events. Code 1895 stores the download type, and codes 2 to 6 and 8 switch the
 * offline state.
 */
package com.tutk.kalay;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;
import com.tutk.kalay.locale.FileNameUtils;
import com.tutk.utils.LogUtils;

import java.io.File;

class EventListHandler extends Handler {
    final EventListActivity activity;

    EventListHandler(EventListActivity activity) {
        this.activity = activity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        Drawable drawable;
        // Every message reads its bundle up front. The reply bytes are under "data", and
        // "sessionChannel" is 0 when that key is absent, since Bundle.getInt defaults to 0.
        Bundle data = message.getData();
        byte[] byteArray = data.getByteArray("data");
        int sessionChannel = data.getInt("sessionChannel");
        int what = message.what;
        if (what == 793) {
            // Delete is enabled and the view refreshed for every page, even with no search
            // running; the other buttons and the parsing below need searching to be true.
            this.activity.deleteButton.setEnabled(true);
            this.activity.refreshView();
            // Every page reply schedules timeoutRunnable 20 s later; the last page cancels it.
            this.activity.uiHandler.postDelayed(this.activity.timeoutRunnable, 20000);
            if (this.activity.searching) {
                this.activity.downloadButton.setEnabled(true);
                this.activity.shareButton.setEnabled(true);
                this.activity.exportButton.setEnabled(true);
                // Replies shorter than the 12-byte header are skipped. In the header, byte 0 is
                // the channel given to every item, byte 9 is the end flag and byte 10 the record
                // count.
                if (byteArray != null && byteArray.length >= 12) {
                    int length = byteArray.length;
                    byte channel = byteArray[0];
                    byte endFlag = byteArray[9];
                    byte count = byteArray[10];
                    Log.i("EventListActivity", "cnt===" + count + "  end: " + endFlag + "   length:" + length);
                    // count is a signed byte, so only counts of 1 to 127 enter the loop.
                    if (count > 0) {
                        int totalSize = AVIOCTRLDEFs.SAvEvent.getTotalSize();
                        // Record i starts right after the header, at 12 + i * totalSize. The loop
                        // stops after count records, or once (i + 2) * totalSize exceeds the reply
                        // length, so a short reply yields fewer items than count.
                        for (int index = 0; index < count && (index + 2) * totalSize <= length; index++) {
                            byte[] timeBytes = new byte[8];
                            int offset = (index * totalSize) + 12;
                            // A record's first 8 bytes are its time; the next byte is the event
                            // type and the one after it the status.
                            System.arraycopy(byteArray, offset, timeBytes, 0, 8);
                            // The static flags set in the 817 branch decide whether the time bytes
                            // are rewritten before parsing; wrongFwFlag takes precedence when both
                            // are true.
                            if (EventListActivity.wrongFwFlag) {
                                timeBytes = EventListActivity.convertKey(this.activity, timeBytes);
                            } else if (EventListActivity.generalWrongFwFlag) {
                                timeBytes = this.activity.convertBytes(timeBytes);
                            }
                            AVIOCTRLDEFs.STimeDay sTimeDay = new AVIOCTRLDEFs.STimeDay(timeBytes);
                            byte eventType = byteArray[offset + 8];
                            byte eventStatus = byteArray[offset + 9];
                            // The counters go by event type, but the list that receives the item
                            // goes by listType, so a type-1 record still lands in fullRecordList
                            // when listType is 0.
                            if (eventType == 0) {
                                this.activity.fullRecordCount++;
                            } else if (eventType == 1) {
                                this.activity.motionRecordCount++;
                            }
                            // A thumbnail is looked up under external storage by UID, channel id
                            // and local time, e.g. uid_1_time.png. If that file is missing, the
                            // item is built without a drawable.
                            String fileName = this.activity.deviceUid + "_" + this.activity.channelId + "_" + sTimeDay.getLocalTime2() + ".png";
                            String filePath = Environment.getExternalStorageDirectory() + "/" + FileNameUtils.getDir(this.activity) + "/" + fileName;
                            if (new File(filePath).exists()) {
                                drawable = BitmapDrawable.createFromPath(filePath);
                            } else {
                                drawable = null;
                            }
                            LogUtils.I("EventListActivity", "time = " + sTimeDay.getLocalTime3());
                            if (drawable != null) {
                                // Items are inserted at index 0, so each record goes to the front
                                // and the records of a page end up in the reverse order of
                                // arrival.
                                if (this.activity.listType == 0) {
                                    this.activity.fullRecordList.add(0, this.activity.new EventItem(channel, eventType, sTimeDay, eventStatus, drawable));
                                } else if (1 == this.activity.listType) {
                                    this.activity.motionRecordList.add(0, this.activity.new EventItem(channel, eventType, sTimeDay, eventStatus, drawable));
                                }
                            } else if (this.activity.listType == 0) {
                                this.activity.fullRecordList.add(0, this.activity.new EventItem(channel, eventType, sTimeDay, eventStatus));
                            } else if (1 == this.activity.listType) {
                                this.activity.motionRecordList.add(0, this.activity.new EventItem(channel, eventType, sTimeDay, eventStatus));
                            }
                        }
                        Log.i("EventListActivity", "全部=" + Integer.toString(count) + "移动侦测=" + Integer.toString(this.activity.motionRecordCount) + "全时录像=" + Integer.toString(this.activity.fullRecordCount));
                    }
                    // End flag 1 marks the last page. The search stops, and removeCallbacks drops
                    // every pending copy of timeoutRunnable, including one posted per page.
                    // Message 11 is then queued to load the finished list.
                    if (endFlag == 1) {
                        this.activity.searching = false;
                        this.activity.loadingView.setVisibility(View.GONE);
                        this.activity.offlineLayout.setVisibility(View.GONE);
                        this.activity.uiHandler.removeCallbacks(this.activity.timeoutRunnable);
                        this.activity.refreshView();
                        this.activity.uiHandler.sendEmptyMessage(11);
                        // An empty list for the current listType queues 12, which shows the
                        // no-data layout; a non-empty list hides that layout right here.
                        if (this.activity.listType == 0) {
                            if (this.activity.fullRecordList.size() == 0) {
                                this.activity.fullRecordList.clear();
                                this.activity.uiHandler.sendEmptyMessage(12);
                                Log.i("EventListActivity", "没找到【全时录像】记录");
                            } else {
                                this.activity.noDataLayout.setVisibility(View.GONE);
                            }
                        } else if (1 == this.activity.listType) {
                            if (this.activity.motionRecordList.size() == 0) {
                                this.activity.motionRecordList.clear();
                                this.activity.uiHandler.sendEmptyMessage(12);
                                // Only the motion branch also clears dataSource.
                                if (this.activity.dataSource != null) {
                                    this.activity.dataSource.clear();
                                    Log.i("EventListActivity", "no data 清空数据！");
                                }
                                Log.i("EventListActivity", "没找到【移动侦测】记录");
                            } else {
                                this.activity.noDataLayout.setVisibility(View.GONE);
                            }
                        }
                        // The type counters add up across all pages of one search and are reset
                        // only after its last page.
                        this.activity.fullRecordCount = 0;
                        this.activity.motionRecordCount = 0;
                    }
                }
            }
        } else if (what != 817) {
            if (what != 1895) {
                switch (what) {
                    case 1:
                        break;
                    case 2:
                        // Only sessionChannel 0 hides the offline layout and enables the four
                        // action buttons again.
                        if (sessionChannel == 0) {
                            this.activity.offlineLayout.setVisibility(View.GONE);
                            this.activity.deleteButton.setEnabled(true);
                            this.activity.downloadButton.setEnabled(true);
                            this.activity.shareButton.setEnabled(true);
                            this.activity.exportButton.setEnabled(true);
                            break;
                        }
                        break;
                    // These codes wipe both lists and dataSource, refresh the view, show the
                    // offline layout in place of the loading and no-data views, and disable all
                    // four action buttons.
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 8:
                        this.activity.fullRecordList.clear();
                        this.activity.motionRecordList.clear();
                        if (this.activity.dataSource != null) {
                            this.activity.dataSource.clear();
                        }
                        this.activity.refreshView();
                        this.activity.loadingView.setVisibility(View.GONE);
                        this.activity.noDataLayout.setVisibility(View.GONE);
                        this.activity.offlineLayout.setVisibility(View.VISIBLE);
                        this.activity.deleteButton.setEnabled(false);
                        this.activity.downloadButton.setEnabled(false);
                        this.activity.shareButton.setEnabled(false);
                        this.activity.exportButton.setEnabled(false);
                        break;
                    default:
                        switch (what) {
                            // A non-empty list for the current listType queues 13 to hide both
                            // placeholder layouts, then that list is loaded; any listType other
                            // than 0 loads the motion list.
                            case 11:
                                if (this.activity.listType == 0) {
                                    if (this.activity.fullRecordList.size() > 0) {
                                        this.activity.uiHandler.sendEmptyMessage(13);
                                    }
                                } else if (1 == this.activity.listType && this.activity.motionRecordList.size() > 0) {
                                    this.activity.uiHandler.sendEmptyMessage(13);
                                }
                                if (this.activity.listType == 0) {
                                    this.activity.loadFullRecord();
                                    break;
                                } else {
                                    this.activity.loadMotionRecord();
                                    break;
                                }
                            case 12:
                                this.activity.offlineLayout.setVisibility(View.GONE);
                                this.activity.noDataLayout.setVisibility(View.VISIBLE);
                                Log.i("EventListActivity", "无数据，显示提示");
                                break;
                            case 13:
                                this.activity.offlineLayout.setVisibility(View.GONE);
                                this.activity.noDataLayout.setVisibility(View.GONE);
                                Log.i("EventListActivity", "有数据，不显示提示");
                                break;
                            // Clears the list for the current listType and loads it again; as at
                            // the end of a search, only the motion branch also clears dataSource.
                            case 14:
                                if (this.activity.listType == 0) {
                                    if (this.activity.fullRecordList != null) {
                                        this.activity.fullRecordList.clear();
                                    }
                                    this.activity.loadFullRecord();
                                    break;
                                } else {
                                    if (this.activity.motionRecordList != null) {
                                        this.activity.motionRecordList.clear();
                                    }
                                    if (this.activity.dataSource != null) {
                                        this.activity.dataSource.clear();
                                        Log.i("EventListActivity", "time out 清空数据");
                                    }
                                    this.activity.loadMotionRecord();
                                    break;
                                }
                        }
                }
            } else {
                // The reply holds two little-endian ints: the channel at offset 0 and the download
                // type at offset 4. The type is written to both static fields, downloadMode and
                // downloadType.
                int downloadChannel = Packet.byteArrayToInt_Little(byteArray, 0);
                EventListActivity.downloadMode = EventListActivity.downloadType = Packet.byteArrayToInt_Little(byteArray, 4);
                Log.i("EventListActivity", "获取下载方式：channel = " + downloadChannel + ", downloadType = " + EventListActivity.downloadType);
            }
        } else {
            // The loading view is hidden first. In the reply, bytes 0 to 15 hold the model and a
            // little-endian version code sits at offset 32.
            this.activity.hideLoading();
            byte[] modelBytes = new byte[16];
            byte[] otherBytes = new byte[16];
            System.arraycopy(byteArray, 0, modelBytes, 0, 16);
            System.arraycopy(byteArray, 16, otherBytes, 0, 16);
            int versionCode = Packet.byteArrayToInt_Little(byteArray, 32);
            this.activity.deviceModel = EventListActivity.parseModel(modelBytes);
            this.activity.deviceVersion = EventListActivity.parseVersion(this.activity, versionCode);
            LogUtils.I("EventListActivity", "mModel = " + this.activity.deviceModel + ", mVersion = " + this.activity.deviceVersion);
            // Model and version are saved under keys ending in the UID only when both UID and
            // model are non-empty. The firmware flags are recomputed before loadEvents, so pages
            // of the reloaded search are decoded under the new flags.
            if (!TextUtils.isEmpty(this.activity.deviceUid) && !TextUtils.isEmpty(this.activity.deviceModel)) {
                PreferenceUtil.putSharedValue(this.activity, "sp_device_model_" + this.activity.deviceUid, this.activity.deviceModel);
                PreferenceUtil.putSharedValue(this.activity, "sp_device_version_" + this.activity.deviceUid, this.activity.deviceVersion);
                EventListActivity.generalWrongFwFlag = this.activity.checkGeneralWrongFw();
                EventListActivity.wrongFwFlag = this.activity.checkWrongFw();
                this.activity.loadEvents();
                LogUtils.E("EventListActivity", "重新搜索事件, generalWrongFwFlag = " + EventListActivity.generalWrongFwFlag + ", wrongFwFlag = " + EventListActivity.wrongFwFlag);
            }
        }
        // Every branch falls through to this call; none returns early.
        super.handleMessage(message);
    }
}
