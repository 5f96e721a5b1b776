package com.zensavo.android.tuvi;

import androidx.viewpager.widget.ViewPager;

import com.zensavo.android.calendar.CalendarState;
import com.zensavo.android.calendar.DayPagerAdapter;

/**
 * A day page turned to: it becomes the selected day, and the month pager follows. The pagers and the
 * selected day are CalendarActivity2's and CalendarState's statics, so the screen itself is not kept.
 */
final class DayPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    DayPageChangeListener(CalendarActivity2 activity) {
    }

    @Override
    public void onPageSelected(int position) {
        int[] day = DayPagerAdapter.dateAt(position);
        CalendarState.selectedDate.set(day[2], day[1] - 1, day[0]);
        CalendarActivity2.monthRefreshHandler.sendEmptyMessage(0);
    }
}
