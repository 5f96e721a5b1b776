/*
 * The background is decoded elsewhere, and this main-looper handler applies it to the view. Each
 * instance is bound to one screen by its constructor, and the other screen field stays null.
 */
package com.zensavo.android.tuvi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 0: the screen's decoded background (null for none) is shown on its layout, for
 * CalendarActivity2 (layoutCalendar) and InputActivity (inputLayout) alike.
 */
final class BackgroundHandler extends Handler {
    private final CalendarActivity2 calendarActivity;
    private final InputActivity inputActivity;

    BackgroundHandler(CalendarActivity2 activity) {
        super(Looper.getMainLooper());
        calendarActivity = activity;
        inputActivity = null;
    }

    BackgroundHandler(InputActivity activity) {
        super(Looper.getMainLooper());
        calendarActivity = null;
        inputActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other what value is ignored.
        if (msg.what != 0) {
            return;
        }
        // The constructor that ran decides the screen. A null background removes the layout's
        // current one.
        if (calendarActivity != null) {
            calendarActivity.layoutCalendar.setBackground(calendarActivity.background);
        } else {
            inputActivity.inputLayout.setBackground(inputActivity.background);
        }
    }
}
