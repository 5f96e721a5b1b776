package com.zensavo.android.tuvi;

import androidx.viewpager.widget.ViewPager;

import com.zensavo.android.calendar.CalendarState;

import java.util.Calendar;

/**
 * The month pager rests on its middle page: a turn to the page before or after moves the selected
 * day a month back or on, then both pagers are made again around it. Like DayPageChangeListener, it
 * works on statics and keeps no screen.
 */
final class MonthPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    MonthPageChangeListener(CalendarActivity2 activity) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position != 1) {
            CalendarState.selectedDate.add(Calendar.MONTH, position - 1);
            CalendarActivity2.dayRefreshHandler.sendEmptyMessage(0);
            CalendarActivity2.monthRefreshHandler.sendEmptyMessage(0);
        }
    }
}
