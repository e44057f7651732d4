/*
 * Holds one entry of the list MotionFragment builds. Type 1 carries a date in time; type 2 carries
 * a row of events as parallel arrays, where position i of icons, times, channels and days
 * describes the same event. Setters keep the given arrays themselves, not copies.
 */
package com.tutk.kalay.bean;

import com.tutk.IOTC.AVIOCTRLDEFs;

public class MotionItem {
    public int itemType;
    private int[] icons;
    private String time;
    private String[] times;
    private int[] channels;
    private AVIOCTRLDEFs.STimeDay[] days;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setIcons(int[] icons) {
        this.icons = icons;
    }

    public int[] getIcons() {
        return icons;
    }

    public String[] getTimes() {
        return times;
    }

    public int getItemType() {
        return itemType;
    }

    public AVIOCTRLDEFs.STimeDay[] getDays() {
        return days;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setTimes(String[] times) {
        this.times = times;
    }

    public int[] getChannels() {
        return channels;
    }

    public void setChannels(int[] channels) {
        this.channels = channels;
    }

    public void setDays(AVIOCTRLDEFs.STimeDay[] days) {
        this.days = days;
    }
}
