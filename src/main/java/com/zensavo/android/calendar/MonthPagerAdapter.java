package com.zensavo.android.calendar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.Calendar;

/**
 * Three pages: the month before the selected day's, its month, the month after. The pager rests on
 * the middle one; a swipe moves the selected day by a month and the pages are made again around it.
 */
public class MonthPagerAdapter extends FragmentStatePagerAdapter {

    public MonthPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        Calendar month = (Calendar) CalendarState.selectedDate.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, position - 1);
        return MonthFragment.newInstance(month.get(Calendar.MONTH) + 1, month.get(Calendar.YEAR));
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
