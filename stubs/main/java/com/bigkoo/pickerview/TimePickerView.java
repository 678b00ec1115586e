// Stand-in for the date/time picker of the Android-PickerView library (com.bigkoo.pickerview.TimePickerView),
// which no package registry serves. It is built on Android's DatePickerDialog and, for the types with
// hours and minutes, a TimePickerDialog shown after it. The year range bounds the date picker for the
// types that pick a year; the types without a year keep the year of the set time.
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public enum Type {
        /** Year, month and day. */
        YEAR_MONTH_DAY,
        /** Month, day, hour and minute. */
        MONTH_DAY_HOUR_MIN
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context context;
    private final Type type;
    private int startYear = 1900;
    private int endYear = 2100;
    private Date time = new Date();
    private boolean cyclic;
    private boolean cancelable = true;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        this.context = context;
        this.type = type;
    }

    /** Years that can be picked, both ends included. */
    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    /** Time shown when the picker opens. */
    public void setTime(Date date) {
        time = date;
    }

    /** Whether the wheels wrap around; Android's pickers stop at the ends of the range either way. */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        final Calendar picked = Calendar.getInstance();
        picked.setTime(time);
        picked.set(Calendar.SECOND, 0);
        picked.set(Calendar.MILLISECOND, 0);

        DatePickerDialog dateDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (type == Type.MONTH_DAY_HOUR_MIN) {
                    picked.set(Calendar.MONTH, month);
                    picked.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    showTime(picked);
                } else {
                    picked.set(year, month, dayOfMonth);
                    picked.set(Calendar.HOUR_OF_DAY, 0);
                    picked.set(Calendar.MINUTE, 0);
                    deliver(picked);
                }
            }
        }, picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));

        int firstYear = startYear;
        int lastYear = endYear;
        if (type == Type.MONTH_DAY_HOUR_MIN) {
            firstYear = picked.get(Calendar.YEAR);
            lastYear = firstYear;
        }
        Calendar bound = Calendar.getInstance();
        bound.clear();
        bound.set(lastYear, Calendar.DECEMBER, 31, 23, 59, 59);
        dateDialog.getDatePicker().setMaxDate(bound.getTimeInMillis());
        bound.clear();
        bound.set(firstYear, Calendar.JANUARY, 1, 0, 0, 0);
        dateDialog.getDatePicker().setMinDate(bound.getTimeInMillis());

        dateDialog.setCancelable(cancelable);
        dateDialog.show();
    }

    private void showTime(final Calendar picked) {
        TimePickerDialog timeDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                picked.set(Calendar.HOUR_OF_DAY, hourOfDay);
                picked.set(Calendar.MINUTE, minute);
                deliver(picked);
            }
        }, picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE), true);
        timeDialog.setCancelable(cancelable);
        timeDialog.show();
    }

    private void deliver(Calendar picked) {
        if (listener != null) {
            listener.onTimeSelect(picked.getTime());
        }
    }
}
