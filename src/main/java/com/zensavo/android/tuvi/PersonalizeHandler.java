/*
 * On the main thread, takes the Calendar in msg.obj as the shared CalendarState birth date and
 * saves it in epoch milliseconds under DayFragment.BIRTH_DATE. It then sends message 0 to the day
 * refresh handler so the day pages are redrawn with the new date.
 */
package com.zensavo.android.tuvi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.preference.PreferenceManager;

import com.zensavo.android.calendar.CalendarState;
import com.zensavo.android.calendar.DayFragment;

import java.util.Calendar;

/** Takes the birth date picked with CalendarActivity2's "personalise" picker, keeps it and redraws the day pages. */
final class PersonalizeHandler extends Handler {
    private final CalendarActivity2 activity;

    PersonalizeHandler(CalendarActivity2 activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Cloning keeps later changes to the sender's Calendar from moving the stored birth date.
        CalendarState.birthDate = (Calendar) ((Calendar) msg.obj).clone();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong(DayFragment.BIRTH_DATE, CalendarState.birthDate.getTimeInMillis()).apply();
        CalendarActivity2.dayRefreshHandler.sendEmptyMessage(0);
    }
}
