package com.zensavo.android.tuvi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zensavo.android.calendar.CalendarState;

import java.util.Calendar;

/**
 * Takes the day picked with CalendarActivity2's "other day" picker (message 0, obj the day): both
 * pagers move to it. The pagers are statics, so the screen itself is not kept.
 */
final class OtherDayHandler extends Handler {

    OtherDayHandler(CalendarActivity2 activity) {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        CalendarState.selectedDate.setTimeInMillis(((Calendar) msg.obj).getTimeInMillis());
        CalendarActivity2.dayRefreshHandler.sendEmptyMessage(0);
        CalendarActivity2.monthRefreshHandler.sendEmptyMessage(0);
    }
}
