// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: hands on
// to Android's DatePickerDialog and TimePickerDialog.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Starts from now. With a year, month or day in the type it shows a date dialog first; with hours
 * or minutes a 24-hour time dialog (after the date one). Fields left out keep now's value; seconds
 * are 0.
 */
public class TimePickerView {
    private final Context context;
    private final boolean[] type;
    private final OnTimeSelectListener listener;

    public TimePickerView(Context context, boolean[] type, OnTimeSelectListener listener) {
        this.context = context;
        this.type = type;
        this.listener = listener;
    }

    public void show() {
        Calendar picked = Calendar.getInstance();
        picked.set(Calendar.SECOND, 0);
        picked.set(Calendar.MILLISECOND, 0);
        if (type[0] || type[1] || type[2]) {
            new DatePickerDialog(context, (view, year, month, day) -> {
                picked.set(year, month, day);
                pickTime(picked);
            }, picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH)).show();
        } else {
            pickTime(picked);
        }
    }

    private void pickTime(Calendar picked) {
        if (!type[3] && !type[4]) {
            listener.onTimeSelect(picked.getTime(), null);
            return;
        }
        new TimePickerDialog(context, (view, hour, minute) -> {
            picked.set(Calendar.HOUR_OF_DAY, hour);
            picked.set(Calendar.MINUTE, minute);
            listener.onTimeSelect(picked.getTime(), null);
        }, picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE), true).show();
    }
}
