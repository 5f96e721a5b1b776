/*
 * Builds the add-reminder dialog from CalendarState.selectedDate. The solar date and its lunar
 * conversion are computed once and shown in the header, and a 24-hour TimePicker picks the time.
 * Only OK writes a row; cancel discards everything. The saved date is day and month with no year,
 * taken from whichever calendar the radio button picked.
 */
package com.zensavo.android.widget;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zensavo.android.calendar.CalendarState;
import com.zensavo.android.tuvi.R;
import com.zensavo.android.tuvi.database.AlarmDatabase;

import java.util.Calendar;

import calendar.LunarCalendar;

/**
 * Adds a reminder for the selected day to AlarmDatabase's alarm table: on that solar day and month
 * (amduong 1) or on its lunar day and month (amduong 0), every year, at a time "H:m", with a text.
 */
public class AddAlarmDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        View view = getLayoutInflater().inflate(R.layout.dialog_add_alarm, null);
        // The date is read when the dialog is built, so changing the selection later doesn't
        // change what OK saves.
        Calendar day = CalendarState.selectedDate;
        int[] solar = {day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR)};
        // Only the first two entries, lunar day and month, are used below.
        int[] lunar = LunarCalendar.convertSolarToLunar(solar[0], solar[1], solar[2]);
        ((TextView) view.findViewById(R.id.alarm_date)).setText(
                context.getString(R.string.alarm_date, solar[0], solar[1], solar[2], lunar[0], lunar[1]));
        TimePicker time = view.findViewById(R.id.alarm_time);
        // This changes only the display; getCurrentHour returns 0 to 23 either way.
        time.setIs24HourView(true);
        return new AlertDialog.Builder(context)
                .setTitle(R.string.add_alarm)
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    boolean onSolar = ((RadioButton) view.findViewById(R.id.alarm_solar)).isChecked();
                    ContentValues values = new ContentValues();
                    // Either calendar gives a "d/M" string without zero padding, e.g. day 3 of
                    // month 9 becomes "3/9".
                    values.put("date", onSolar ? solar[0] + "/" + solar[1] : lunar[0] + "/" + lunar[1]);
                    values.put("amduong", onSolar ? 1 : 0);
                    // Hour 7, minute 5 is stored as "7:5", with no padding.
                    values.put("time", time.getCurrentHour() + ":" + time.getCurrentMinute());
                    values.put("content", ((EditText) view.findViewById(R.id.alarm_content)).getText().toString());
                    AlarmDatabase db = AlarmDatabase.getInstance(context);
                    db.getWritableDatabase().insert("alarm", null, values);
                    // The helper is a shared singleton, so closing it closes the connection for
                    // every caller until the next getReadableDatabase or getWritableDatabase call
                    // reopens it.
                    db.close();
                })
                .create();
    }
}
