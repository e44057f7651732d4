package com.tutk.kalay;

import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Keeps a calendar of the custom time range on the date its picker shows; the time of day stays.
 */
class EventDateChangedListener implements DatePicker.OnDateChangedListener {
    final Calendar calendar;

    EventDateChangedListener(Calendar calendar) {
        this.calendar = calendar;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        calendar.set(year, monthOfYear, dayOfMonth);
    }
}
