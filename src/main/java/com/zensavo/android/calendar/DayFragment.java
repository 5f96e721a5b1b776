/*
 * Builds one page of the day pager from its position argument. The position becomes a solar date,
 * then a lunar date, and the page shows the day, the weekday, the lunar date with the year's
 * can-chi, and the can-chi of the day and month. It also shows the solar and lunar holidays from
 * the database. If a birth date is stored in the default preferences, the page adds the lunar
 * birth year's can-chi and an age. Pages must come from newInstance so that the position argument
 * is present when the view is made.
 */
package com.zensavo.android.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.zensavo.android.tuvi.R;

import java.time.LocalDate;
import java.util.Calendar;

import calendar.LunarCalendar;
import database.DatabaseHelper;
import lunar.almanac.LunarAlmanac;

/** One day of the day pager: the solar date, the lunar date with its can-chi, the day's holidays. */
public class DayFragment extends Fragment {
    /** Preference holding the personalised birth date, in epoch milliseconds. */
    public static final String BIRTH_DATE = "birth_date";
    private static final String POSITION = "position";

    public static DayFragment newInstance(int position) {
        DayFragment fragment = new DayFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cal_day, container, false);
        Context context = requireContext();
        // dateAt returns [day, month, year] with a month that counts from 1.
        int[] solar = DayPagerAdapter.dateAt(requireArguments().getInt(POSITION));
        int[] lunar = LunarCalendar.convertSolarToLunar(solar[0], solar[1], solar[2]);
        Calendar date = Calendar.getInstance();
        // Calendar.set takes a month counting from 0, hence the minus one; the time of day keeps
        // the current time.
        date.set(solar[2], solar[1] - 1, solar[0]);

        ((TextView) view.findViewById(R.id.day_solar)).setText(String.valueOf(solar[0]));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so index 0 of cal_weekdays is read for
        // Sunday.
        String weekday = context.getResources().getStringArray(R.array.cal_weekdays)[date.get(Calendar.DAY_OF_WEEK) - 1];
        ((TextView) view.findViewById(R.id.day_weekday)).setText(
                context.getString(R.string.cal_day_weekday, weekday, solar[1], solar[2]));
        ((TextView) view.findViewById(R.id.day_lunar)).setText(context.getString(R.string.cal_day_lunar,
                lunar[0], lunar[1], LunarAlmanac.getYearCanChi(lunar[2])));
        // The month's can-chi is taken from the lunar year and month, not the solar ones.
        String dayCanChi = new LunarAlmanac(context).getDayCanChi(LocalDate.of(solar[2], solar[1], solar[0]));
        ((TextView) view.findViewById(R.id.day_canchi)).setText(context.getString(R.string.cal_day_canchi,
                dayCanChi, LunarAlmanac.getMonthCanChi(lunar[2], lunar[1])));

        DatabaseHelper db = new DatabaseHelper(context);
        String solarHolidays = db.getHolidays(date, false);
        String lunarHolidays = db.getHolidays(date, true);
        // The comma goes in only when both lists are non-empty: for example, "A" and "" give "A",
        // while "A" and "B" give "A, B".
        String holidays = solarHolidays.isEmpty() || lunarHolidays.isEmpty() ? solarHolidays + lunarHolidays
                : solarHolidays + ", " + lunarHolidays;
        // The database helper is closed once both lookups are done, before the view is returned.
        db.close();
        ((TextView) view.findViewById(R.id.day_holiday)).setText(holidays);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        TextView birth = view.findViewById(R.id.day_birth);
        // contains is checked first, so getLong's default of 0 is never used.
        if (preferences.contains(BIRTH_DATE)) {
            Calendar born = Calendar.getInstance();
            born.setTimeInMillis(preferences.getLong(BIRTH_DATE, 0));
            // Only the lunar year of the birth date is kept; for example, a date in January may
            // still belong to the previous lunar year.
            int bornYear = LunarCalendar.convertSolarToLunar(born.get(Calendar.DAY_OF_MONTH),
                    born.get(Calendar.MONTH) + 1, born.get(Calendar.YEAR))[2];
            // The age counts lunar years inclusively: for example, birth lunar year 1990 shown on
            // a page in lunar year 2024 gives 2024 - 1990 + 1 = 35.
            birth.setText(context.getString(R.string.cal_day_birth, LunarAlmanac.getYearCanChi(bornYear),
                    lunar[2] - bornYear + 1));
        } else {
            // GONE also removes the row's space from the layout.
            birth.setVisibility(View.GONE);
        }
        return view;
    }
}
