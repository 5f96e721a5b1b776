package com.zensavo.android.tuvi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Message 0: the screen's decoded background (null for none) is shown on its layout. */
final class BackgroundHandler extends Handler {
    private final CalendarActivity2 calendarActivity;

    BackgroundHandler(CalendarActivity2 activity) {
        super(Looper.getMainLooper());
        calendarActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            calendarActivity.layoutCalendar.setBackground(calendarActivity.background);
        }
    }
}
