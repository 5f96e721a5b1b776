package com.zensavo.android.tuvi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zensavo.android.calendar.CalendarState;
import com.zensavo.android.calendar.DayPagerAdapter;

/** Message 0: the day pages are made again and the day pager turns to the selected day. */
final class DayRefreshHandler extends Handler {

    DayRefreshHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 && CalendarActivity2.dayPager != null) {
            CalendarActivity2.dayAdapter.notifyDataSetChanged();
            CalendarActivity2.dayPager.setCurrentItem(DayPagerAdapter.positionOf(CalendarState.selectedDate), false);
        }
    }
}
