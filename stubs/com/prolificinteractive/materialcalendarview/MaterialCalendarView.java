// Stand-in for material-calendarview's MaterialCalendarView (com.prolificinteractive:material-calendarview
// 2.x, not served on Maven Central; 1.4.x needs the unserved support-v4). A plain view: a title and
// a grid of day cells for one week or one month (weeks start on Monday); tapping a cell selects that
// day and reports it to the OnDateSelectedListener. Each cell's tag is its java.time.LocalDate.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;

/**
 * Unlike the library, it has no paging, arrows or decorators: a grid of TextViews that render
 * rebuilds in full after each tap or date or mode change.
 */
public class MaterialCalendarView extends LinearLayout {
    /**
     * These weekday labels are fixed and weeks always start on Monday, where the library takes
     * both from the locale.
     */
    private static final String[] WEEKDAYS = {"T2", "T3", "T4", "T5", "T6", "T7", "CN"};

    private CalendarDay selectedDate;
    private CalendarDay currentDate = CalendarDay.today();
    /**
     * It starts in week mode, unlike the library, whose default is month mode.
     */
    private CalendarMode mode = CalendarMode.WEEKS;
    private OnDateSelectedListener listener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    /**
     * The attrs reach only LinearLayout; no mcv_ attributes are read, unlike the library.
     */
    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        render();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public CalendarDay getSelectedDate() {
        return selectedDate;
    }

    /** Selects a day without telling the listener, as a tap would. */
    public void setSelectedDate(CalendarDay date) {
        selectedDate = date;
        render();
    }

    /** Shows the week or month holding date. */
    public void setCurrentDate(CalendarDay date) {
        if (date != null) {
            currentDate = date;
            render();
        }
    }

    public State state() {
        return new State();
    }

    public class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    public class StateBuilder {
        private CalendarMode newMode = mode;

        public StateBuilder setCalendarDisplayMode(CalendarMode calendarMode) {
            newMode = calendarMode;
            return this;
        }

        public void commit() {
            mode = newMode;
            render();
        }
    }

    private void render() {
        removeAllViews();
        LocalDate current = currentDate.getDate();
        TextView title = cell(current.format(DateTimeFormatter.ofPattern("MM/yyyy")));
        title.setTypeface(Typeface.DEFAULT_BOLD);
        addView(title);
        LinearLayout header = row();
        for (String name : WEEKDAYS) {
            header.addView(cell(name), weight());
        }
        addView(header);
        LocalDate first = mode == CalendarMode.WEEKS ? current : current.withDayOfMonth(1);
        first = first.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        LocalDate last = mode == CalendarMode.WEEKS ? first.plusDays(6)
                : current.with(TemporalAdjusters.lastDayOfMonth()).with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
        LinearLayout week = null;
        for (LocalDate day = first; !day.isAfter(last); day = day.plusDays(1)) {
            if (day.getDayOfWeek() == DayOfWeek.MONDAY) {
                week = row();
                addView(week);
            }
            week.addView(dayCell(day), weight());
        }
    }

    private TextView dayCell(final LocalDate day) {
        TextView cell = cell(String.valueOf(day.getDayOfMonth()));
        cell.setTag(day);
        boolean selected = selectedDate != null && selectedDate.getDate().equals(day);
        if (selected) {
            cell.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
            cell.setTextColor(Color.WHITE);
        } else if (mode == CalendarMode.MONTHS && day.getMonthValue() != currentDate.getDate().getMonthValue()) {
            cell.setTextColor(Color.GRAY);
        }
        if (day.equals(LocalDate.now())) {
            cell.setTypeface(Typeface.DEFAULT_BOLD);
        }
        cell.setOnClickListener(v -> {
            selectedDate = CalendarDay.from(day);
            render();
            if (listener != null) {
                listener.onDateSelected(this, selectedDate, true);
            }
        });
        return cell;
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        return row;
    }

    private TextView cell(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
        return view;
    }

    private static LayoutParams weight() {
        return new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
    }
}
