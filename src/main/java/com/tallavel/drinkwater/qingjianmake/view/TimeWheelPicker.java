/*
 * Connects five PickValueView wheels found in a given view and keeps the picked year, month, day,
 * hour and minute in fields. initDateTimePicker must run first to fill the wheels. After that
 * every wheel change arrives in onSelectedChange, which updates the matching field, and a change
 * of year or month rebuilds the day wheel. getTime formats the fields.
 */
package com.tallavel.drinkwater.qingjianmake.view;

import android.view.View;

import com.onekey.invitation.card.maker.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * The wheels of the layout timepicker: year, month and day, and hour and minute when hasTime. The
 * month is zero-based, as Calendar gives it, and shown as month + 1. The day wheel follows the
 * picked year and month.
 */
public class TimeWheelPicker implements PickValueView.ValueSelectListener {

    /**
     * Set this before initDateTimePicker to size the wheels; while it is 0 the layout heights are
     * left alone.
     */
    public int screenHeight;

    private boolean hasTime;
    private PickValueView[] wheels;
    private int year, month, day, hour, minute;

    public TimeWheelPicker(View view, boolean hasTime) {
        this.hasTime = hasTime;
        // Indexes 0 to 4 stand for year, month, day, hour and minute everywhere in this class, so
        // the order here matters.
        wheels = new PickValueView[]{(PickValueView) view.findViewById(R.id.wheel_year),
                (PickValueView) view.findViewById(R.id.wheel_month),
                (PickValueView) view.findViewById(R.id.wheel_day),
                (PickValueView) view.findViewById(R.id.wheel_hour),
                (PickValueView) view.findViewById(R.id.wheel_minute)};
        for (int i = 0; i < wheels.length; i++) {
            wheels[i].setOnSelectedChangeListener(this);
            // The hour and minute wheels are hidden when hasTime is false, but they are still
            // filled and still listened to.
            if (i > 2 && !hasTime) {
                wheels[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Years run from the given one to ten years on. With screenHeight set, each wheel is a quarter
     * of the screen high.
     */
    public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        wheels[0].setValueData(range(year, year + 10), year);
        // The wheel shows months 1 to 12, so the zero-based month is passed as month + 1; Calendar
        // month 4 shows as 5.
        wheels[1].setValueData(range(1, 12), month + 1);
        wheels[3].setValueData(range(0, 23), hour);
        wheels[4].setValueData(range(0, 59), minute);
        showDays();
        for (PickValueView wheel : wheels) {
            if (screenHeight > 0) {
                // With screenHeight 1920, each wheel becomes 480 px high.
                wheel.getLayoutParams().height = screenHeight / 4;
            }
        }
    }

    private void showDays() {
        Calendar calendar = Calendar.getInstance();
        // Day 1 keeps set from rolling over into the next month, which would happen with day 31 in
        // a 30-day month.
        calendar.set(year, month, 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // A day past the end of the new month is pulled back; day 31 becomes 28 in a 28-day
        // February. setValueData does not call the listener, so this causes no loop.
        day = Math.min(day, days);
        wheels[2].setValueData(range(1, days), day);
    }

    @Override
    public void onSelectedChange(PickValueView pickValueView, Object arg1, Object arg2, Object arg3) {
        // Every wheel is filled by range, so arg1 is always an Integer.
        int value = (Integer) arg1;
        if (pickValueView == wheels[0]) {
            year = value;
        } else if (pickValueView == wheels[1]) {
            // Turns the wheel's 1 to 12 back into the zero-based month.
            month = value - 1;
        } else if (pickValueView == wheels[2]) {
            day = value;
        } else if (pickValueView == wheels[3]) {
            hour = value;
        } else {
            minute = value;
        }
        if (pickValueView == wheels[0] || pickValueView == wheels[1]) {
            showDays();
        }
    }

    public String getTime() {
        // Month 0 prints as 1; hour 9 and minute 3 print as " 09:03".
        String date = year + "年" + (month + 1) + "月" + day + "日";
        // Locale.ROOT keeps ASCII digits whatever the default locale is.
        return hasTime ? date + String.format(Locale.ROOT, " %02d:%02d", hour, minute) : date;
    }

    /**
     * Both ends are included, so range(1, 12) holds 12 values.
     */
    private static Integer[] range(int from, int to) {
        Integer[] values = new Integer[to - from + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = from + i;
        }
        return values;
    }
}
