/*
 * Shows a date as three linked NumberPicker wheels for year, month and day, inflated from a
 * layout. The picked date lives in calendar, which the getters read. tempCalendar mirrors its year
 * and month but stays on day 1, so month lengths can be read without rollover. A change on the
 * year or month wheel resizes the day wheel and clamps the day before calendar is rebuilt, and
 * updateDate pushes a date into both calendars and all three wheels.
 */
package com.ixrarel.android.uiframwork.flagdatepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ixrarel.android.uiframwork.UiStrings;

import java.util.Calendar;
import java.util.Date;

public class DatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {
    private NumberPicker        yearPicker;
    private NumberPicker        monthPicker;
    private NumberPicker        dayPicker;
    private LayoutInflater      inflater;
    private Calendar            calendar;
    /**
     * Kept on day 1 of the selected month, so setting a new year or month never overflows into the
     * next month before getActualMaximum is read.
     */
    private Calendar            tempCalendar;
    private OnDateChangedListener listener;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        init();
    }

    private void init() {
        inflater.inflate(UiStrings.Layouts.date_picker, this, true);
        yearPicker = (NumberPicker)findViewById(UiStrings.Ids.year_picker);
        monthPicker = (NumberPicker)findViewById(UiStrings.Ids.month_picker);
        dayPicker = (NumberPicker)findViewById(UiStrings.Ids.day_picker);

        yearPicker.setOnValueChangeListener(this);
        monthPicker.setOnValueChangeListener(this);
        dayPicker.setOnValueChangeListener(this);

        // 中国大陆和台湾以外使用本地化的月份名称
        if (!(getResources().getConfiguration().locale.getCountry().equals("CN") || getResources()
            .getConfiguration().locale.getCountry().equals("TW"))) {
            String month[] = getResources().getStringArray(UiStrings.StringArrays.month_names);
            monthPicker.setDisplayedValues(month);
        }
        calendar = Calendar.getInstance();
        tempCalendar = Calendar.getInstance();
        Date date = calendar.getTime();
        calendar.setTime(date);
        tempCalendar.setTime(date);
        // The day wheel's maximum is set before its value, so a current day such as 31 is within
        // range.
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        yearPicker.setValue(calendar.get(Calendar.YEAR));
        // Calendar months run 0 to 11 while the wheel shows 1 to 12, hence the plus one here and
        // the minus one in onValueChange.
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        tempCalendar.set(Calendar.DAY_OF_MONTH, 1);
    }

    public interface OnDateChangedListener {
    }

    /**
     * Takes a Calendar-style month from 0 to 11, since it goes straight into Calendar.set, while
     * getMonth returns 1 to 12.
     */
    public final void updateDate(int year, int month, int dayOfMonth) {
        calendar.set(year, month, dayOfMonth);
        tempCalendar.set(year, month, dayOfMonth);
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        yearPicker.setValue(calendar.get(Calendar.YEAR));
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        tempCalendar.set(Calendar.DAY_OF_MONTH, 1);
    }

    @Override
    public final void onValueChange(NumberPicker picker, int newVal) {
        if (picker == yearPicker) {
            calendar.set(Calendar.YEAR, newVal);
            tempCalendar.set(Calendar.YEAR, newVal);
            // Reading the length from the day-1 anchor avoids rollover: from 29 February of a leap
            // year, moving to a non-leap year gives 28 and the day wheel is clamped from 29 to 28.
            int curMax = tempCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            dayPicker.setMaxValue(curMax);
            if (dayPicker.getValue() > curMax) {
                dayPicker.setValue(curMax);
            }
            // Rebuilds all three fields from the anchor and the clamped day, overwriting any
            // rollover the single-field set above caused.
            calendar.set(tempCalendar.get(Calendar.YEAR), tempCalendar.get(Calendar.MONTH), dayPicker.getValue());
        } else if (picker == monthPicker) {
        	calendar.set(Calendar.MONTH, newVal - 1);
        	tempCalendar.set(Calendar.MONTH, newVal - 1);
            // Going from day 31 of January to February reads 28 or 29 here and clamps the day
            // wheel to it.
            int curMax = tempCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            dayPicker.setMaxValue(curMax);
            if (dayPicker.getValue() > curMax) {
                dayPicker.setValue(curMax);
            }
            calendar.set(tempCalendar.get(Calendar.YEAR), tempCalendar.get(Calendar.MONTH), dayPicker.getValue());
        } else if (picker == dayPicker) {
        	// No resize is needed, as the wheel's range already matches the month.
        	calendar.set(Calendar.DAY_OF_MONTH, newVal);
        }

        if (listener != null) {
            getYear();
            getMonth();
            getDayOfMonth();
        }
    }

    public final int getYear() {
    	return calendar.get(Calendar.YEAR);
    }

    public final int getMonth() {
    	     return calendar.get(Calendar.MONTH) + 1;
    }

    public final int getDayOfMonth() {
    	     return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public final long getTimeInMillis() {
        return calendar.getTimeInMillis();
    }

    @Override
    public void setSoundEffectsEnabled(boolean soundEffectsEnabled) {
        super.setSoundEffectsEnabled(soundEffectsEnabled);
        yearPicker.setSoundEffectsEnabled(soundEffectsEnabled);
        monthPicker.setSoundEffectsEnabled(soundEffectsEnabled);
        dayPicker.setSoundEffectsEnabled(soundEffectsEnabled);
    }
}
