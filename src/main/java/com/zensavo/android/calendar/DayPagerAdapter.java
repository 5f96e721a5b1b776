package com.zensavo.android.calendar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.Calendar;

import calendar.LunarCalendar;

/** One page a day, from 1 January 1900 to 31 December 2099; a page's position counts days from the first. */
public class DayPagerAdapter extends FragmentStatePagerAdapter {
    private static final int FIRST_DAY = LunarCalendar.jdFromDate(1, 1, 1900);
    private static final int DAYS = LunarCalendar.jdFromDate(31, 12, 2099) - FIRST_DAY + 1;

    /** The page of the selected day when the adapter was made: where the pager opens. */
    public static int startPosition;

    public DayPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        startPosition = positionOf(CalendarState.selectedDate);
    }

    public static int positionOf(Calendar date) {
        int position = LunarCalendar.jdFromDate(date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.MONTH) + 1,
                date.get(Calendar.YEAR)) - FIRST_DAY;
        return Math.max(0, Math.min(DAYS - 1, position));
    }

    /** [day, month, year] of a page. */
    public static int[] dateAt(int position) {
        return LunarCalendar.jdToDate(FIRST_DAY + position);
    }

    @Override
    public Fragment getItem(int position) {
        return DayFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return DAYS;
    }

    /** A refresh redraws every page (settings or the birth date may have changed). */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
