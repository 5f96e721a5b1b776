/*
 * Builds one page of the month pager: a title, a row of weekday names, and six rows of seven
 * CellViews covering the weeks around the given month. Each cell shows the solar day and its lunar
 * day. Days of the given month get a top text colour, red in the last column, and the day equal to
 * CalendarState.selectedDate gets the selected background. Every row is added through row, which
 * sizes the header to its text and shares the remaining height among the week rows.
 */
package com.zensavo.android.calendar;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zensavo.android.cellview.CellView;
import com.zensavo.android.tuvi.R;

import java.util.Calendar;

import calendar.LunarCalendar;

/** One month of the month pager: six weeks from Monday, each day's cell with its lunar day under it. */
public class MonthFragment extends Fragment {
    private static final String MONTH = "month";
    private static final String YEAR = "year";

    public static MonthFragment newInstance(int month, int year) {
        MonthFragment fragment = new MonthFragment();
        Bundle args = new Bundle();
        args.putInt(MONTH, month);
        args.putInt(YEAR, year);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cal_month, container, false);
        Context context = requireContext();
        int month = requireArguments().getInt(MONTH);
        int year = requireArguments().getInt(YEAR);
        ((TextView) view.findViewById(R.id.month_title)).setText(context.getString(R.string.cal_month_title, month, year));

        LinearLayout grid = view.findViewById(R.id.month_grid);
        LinearLayout header = row(context, grid);
        String[] weekdays = context.getResources().getStringArray(R.array.cal_weekdays_short);
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            // (i + 1) % 7 starts the header at index 1 of the array and moves index 0 to the last
            // column, to match grid columns that begin on Monday.
            name.setText(weekdays[(i + 1) % 7]);
            header.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        Calendar selected = CalendarState.selectedDate;
        // Days count back to the Monday on or before the 1st
        int first = LunarCalendar.jdFromDate(1, month, year);
        // A Julian day number divisible by 7 is a Monday, so subtracting first % 7 steps back 0 to
        // 6 days; for example, a 1st with remainder 3 starts the grid three days earlier, on a
        // Monday.
        int start = first - (first % 7);
        // Six weeks (42 days) always cover the month, because it starts within the first week and
        // has at most 31 days; the remaining cells show days of the months on either side.
        for (int week = 0; week < 6; week++) {
            LinearLayout days = row(context, grid);
            for (int i = 0; i < 7; i++) {
                int[] solar = LunarCalendar.jdToDate(start + week * 7 + i);
                // Each cell converts its own date, so one page runs 42 lunar conversions.
                int[] lunar = LunarCalendar.convertSolarToLunar(solar[0], solar[1], solar[2]);
                CellView cell = new CellView(context);
                // On the first day of a lunar month, the bottom text is day/month, such as "1/8";
                // on any other day it is the lunar day alone.
                cell.setText(String.valueOf(solar[0]), lunar[0] == 1 ? lunar[0] + "/" + lunar[1] : String.valueOf(lunar[0]));
                cell.setContentDescription(context.getString(R.string.cal_cell_description, solar[0], solar[1], lunar[0], lunar[1]));
                // The last column, i == 6, is Sunday; days outside the month keep CellView's own
                // top colour.
                if (solar[1] == month) {
                    cell.setTopColor(i == 6 ? Color.RED : Color.BLACK);
                }
                // Calendar.MONTH counts from 0, so 1 is added to compare it with the 1-based solar
                // month.
                if (solar[0] == selected.get(Calendar.DAY_OF_MONTH) && solar[1] == selected.get(Calendar.MONTH) + 1
                        && solar[2] == selected.get(Calendar.YEAR)) {
                    cell.setBackgroundColor(context.getResources().getColor(R.color.cal_selected_day));
                }
                // A width of 0 with weight 1 splits each row into seven equal columns.
                days.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
        }
        return view;
    }

    private static LinearLayout row(Context context, LinearLayout grid) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The first row, the weekday names, takes its text's height; the six weeks share the rest
        boolean header = grid.getChildCount() == 0;
        // Week rows get a height of 0 and weight 1, so the six of them split the height the header
        // leaves equally.
        grid.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                header ? ViewGroup.LayoutParams.WRAP_CONTENT : 0, header ? 0 : 1));
        return row;
    }
}
