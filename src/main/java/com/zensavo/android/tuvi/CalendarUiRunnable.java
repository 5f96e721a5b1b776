package com.zensavo.android.tuvi;

/**
 * Sets up CalendarActivity2's pagers on the UI thread. Both are built, whatever the show-day and
 * show-month settings: onResume only shows or hides them, so a pager that a later resume shows
 * again has its pages.
 */
final class CalendarUiRunnable implements Runnable {
    private final CalendarActivity2 activity;

    CalendarUiRunnable(CalendarActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CalendarActivity2.showDayPager = true;
        CalendarActivity2.showMonthPager = true;
        CalendarActivity2.initPagers(activity);
    }
}
