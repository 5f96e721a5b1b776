package com.zensavo.android.calendar;

import java.util.Calendar;

/** What the older calendar screen and its pages share: the day shown, the picker's day, the birth date. */
public class CalendarState {
    /** Set once ads are paid off; nothing in the app sets it, so the interstitial stays on. */
    public static boolean adFree;
    /** The day the day pager and the month pager show. */
    public static Calendar selectedDate = Calendar.getInstance();
    /** Now, as of the screen's last resume: where the "other day" picker starts. */
    public static Calendar currentDate = Calendar.getInstance();
    /** The personalised birth date: where its picker starts. */
    public static Calendar birthDate = Calendar.getInstance();
}
