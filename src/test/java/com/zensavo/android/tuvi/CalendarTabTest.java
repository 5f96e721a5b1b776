/*
 * Robolectric tests of the calendar tab, which MainActivity shows at launch with no navigation
 * click; openTab builds the activity, drains the looper and caches the CalendarFragment found as
 * the nav host's primary child. Helpers read views by id, almanac rows by the tag equal to the
 * fragment's date-info title at an index, and dialog bodies by android.R.id.message. Expected
 * almanac values are recomputed with LunarCalendar and LunarAlmanac, and fixed dates such as lunar
 * 1/1/2024, which is 10 February 2024, check the conversion. pick drives PickDateDialog from the
 * toolbar menu, and OneEventProvider answers calendar queries in place of the device's.
 */
package com.zensavo.android.tuvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.zensavo.android.tuvi.ui.calendar.CalendarFragment;

import java.time.LocalDate;
import java.time.ZoneId;

import calendar.LunarCalendar;
import config.Constants;
import lunar.almanac.LunarAlmanac;
import lunar.almanac.LunarConstants;
import pickers.PickDateDialog;
import prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The calendar tab, the first tab of MainActivity: one test per job of issue 5. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTabTest {
    /**
     * Both fields are replaced on every openTab call; the unlock test calls it twice to rebuild
     * the rows.
     */
    private MainActivity activity;
    private CalendarFragment fragment;

    /** Serves one event, starting at noon of today, as the device calendar would. */
    public static class OneEventProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The cursor's columns are whatever projection the caller asks for, so the six values
         * added below must line up with the fragment's projection order. args[0] and args[1] are
         * read as the start and end of the queried range in epoch milliseconds, so at least two
         * selection arguments are expected.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Noon of today in the system time zone, as epoch milliseconds.
            long noon = LocalDate.now().atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            // The event is returned only when the queried range holds today's noon; the row runs
            // from noon for 3 600 000 ms, one hour.
            if (Long.parseLong(args[0]) <= noon && noon <= Long.parseLong(args[1])) {
                cursor.addRow(new Object[]{1, "Họp lớp", "Hà Nội", noon, noon + 3600000, 0});
            }
            return cursor;
        }
        /**
         * Only query is served; type, insert, delete and update return null or zero.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private void openTab() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        fragment = (CalendarFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    /**
     * Each almanac row's TextView is tagged with its title, so getDateInfoTitles()[index] locates
     * the row: index 1 is the lunar day and its can chi.
     */
    private String row(int index) {
        String title = fragment.getDateInfoTitles()[index];
        return ((TextView) fragment.requireView().findViewWithTag(title)).getText().toString();
    }

    private ViewGroup rows() {
        return fragment.requireView().findViewById(R.id.container);
    }

    /**
     * AlertDialog puts its body text in the view with id android.R.id.message.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Depth-first search for any TextView whose whole text equals text exactly; ViewGroups are
     * searched through all their children.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Selects solarDate through the menu's date picker, entered as lunar when lunar is set. */
    private void pick(int year, int month, int day, boolean lunar, boolean leap) {
        Toolbar toolbar = fragment.requireView().findViewById(R.id.toolbar);
        // performIdentifierAction returns true only if the pick_date item was handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.pick_date, 0));
        idle();
        PickDateDialog picker = null;
        // The last PickDateDialog in the fragment manager wins; if none is found, picker stays
        // null and the next line throws.
        for (androidx.fragment.app.Fragment f : fragment.getParentFragmentManager().getFragments()) {
            if (f instanceof PickDateDialog) picker = (PickDateDialog) f;
        }
        // DatePicker months are zero-based, so pick(2024, 1, 1, …) calls updateDate(2024, 0, 1).
        picker.datePicker.updateDate(year, month - 1, day);
        picker.lunarSwitch.setChecked(lunar);
        picker.leapSwitch.setChecked(leap);
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void openingTheTabShowsTodayQuoteCardsAndEvents() {
        // The permission and the provider must be in place before openTab, because the fragment
        // queries events while it is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        Robolectric.buildContentProvider(OneEventProvider.class).create(CalendarContract.AUTHORITY);
        openTab();
        LocalDate today = LocalDate.now();
        MaterialCalendarView calendarView = fragment.requireView().findViewById(R.id.calendar_view);
        assertEquals(CalendarDay.today(), calendarView.getSelectedDate());
        assertEquals(String.valueOf(today.getDayOfMonth()), text(R.id.big_date));
        assertEquals(String.valueOf(today.getYear()), text(R.id.big_year));
        // The greeting line only needs to hold the " - " separator, since its words change with
        // the day.
        assertTrue(text(R.id.greeting).contains(" - "));
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.card1).getVisibility());
        RecyclerView events = fragment.requireView().findViewById(R.id.recycler);
        assertEquals(1, events.getAdapter().getItemCount());
        // Measuring at exactly 800 px wide and at most 800 px tall, then laying out, makes the
        // adapter bind its row, so the event title becomes a child TextView that shows() can find.
        events.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        events.layout(0, 0, 800, 800);
        assertTrue(shows(events, "Họp lớp"));
    }

    @Test
    public void cardsHideWhenTheirSettingIsOff() {
        // Both card settings are written before the tab opens, since they are read when the view
        // is built.
        Prefs.put(Constants.SHOW_CARD1, false);
        Prefs.put(Constants.SHOW_CARD2, false);
        openTab();
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.card1).getVisibility());
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.card2).getVisibility());
    }

    @Test
    public void almanacRowsFollowTheConverterAndStayLimitedWhileLocked() {
        openTab();
        assertFalse(Prefs.isDayInfoUnlocked());
        // While the day info is locked, the container holds 8 rows; unlocked, it holds 15.
        assertEquals(8, rows().getChildCount());
        LocalDate today = LocalDate.now();
        // The result is {lunar day, lunar month, lunar year}: the header joins the day, the month
        // name at index month − 1 and the year's can chi, e.g. "1 - Giêng - Quý Mão".
        int[] lunar = LunarCalendar.convertSolarToLunar(today.getDayOfMonth(), today.getMonthValue(), today.getYear());
        LunarAlmanac almanac = new LunarAlmanac(activity);
        assertEquals(lunar[0] + " - " + LunarConstants.MONTH_NAMES[0][lunar[1] - 1] + " - "
                + LunarAlmanac.getYearCanChi(lunar[2]), text(R.id.lunar_textview));
        assertEquals(lunar[0] + " (" + almanac.getDayCanChi(today) + ")", row(1));
        // Tết Giáp Thìn, 2024-02-10: a Thìn day in the Dần month that began at Lập xuân (02-04), so Trực Mãn.
        pick(2024, 1, 1, true, false);
        assertEquals("Mãn", row(5));
        // row(7) doubles as the failure message, showing the actual solar term text.
        assertTrue(row(7), row(7).startsWith("Lập xuân"));
    }

    @Test
    public void tappingARowExplainsItOrHintsTheUnlock() {
        openTab();
        // Row 1's content view is the tappable part of the lunar-day row.
        rows().getChildAt(1).findViewById(R.id.content_textview).performClick();
        idle();
        // While locked, the explanation is the row's own text, a blank line, then the unlock hint.
        assertEquals(row(1) + "\n\n" + activity.getString(R.string.unlock_calendar_plus_hint),
                message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void tappingTheTitleOffersTheUnlockWhichPointsBuy() {
        // Granting exactly LUNAR_PLUS_PRICE points lets the purchase succeed and leave zero.
        Prefs.addPoints(Constants.LUNAR_PLUS_PRICE);
        openTab();
        fragment.requireView().findViewById(R.id.lunar_title).performClick();
        idle();
        Dialog offer = ShadowDialog.getLatestDialog();
        ((AlertDialog) offer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(Prefs.isDayInfoUnlocked());
        assertEquals(0, Prefs.getPoints());

        // A new activity rebuilds the rows, so the unlocked count shows.
        openTab();
        assertEquals(15, rows().getChildCount());
        rows().getChildAt(1).findViewById(R.id.content_textview).performClick();
        idle();
        LunarAlmanac almanac = new LunarAlmanac(activity);
        // Once unlocked, the blank line is followed by the nạp âm of the day's can chi rather than
        // the hint.
        assertEquals(row(1) + "\n\n" + almanac.getNapAmFromCanChi(almanac.getDayCanChi(LocalDate.now())),
                message(ShadowDialog.getLatestDialog()));

        // The unlocked rows follow the selected day: good hours by gender and direction
        pick(2024, 1, 1, true, false);
        // The expected hours are computed for Tết 2024 at the current clock time.
        java.time.LocalDateTime tet = LocalDate.of(2024, 2, 10).atTime(java.time.LocalTime.now());
        StringBuilder hours = new StringBuilder("Nam: ");
        for (int h : almanac.getGoodHours(tet, true)) hours.append(LunarConstants.BRANCH_NAMES[h]).append(' ');
        hours.append("\nNữ: ");
        for (int h : almanac.getGoodHours(tet, false)) hours.append(LunarConstants.BRANCH_NAMES[h]).append(' ');
        // Row 13 lists branch names, each followed by a space, for men after "Nam: " and for women
        // after "Nữ: " on a second line.
        assertEquals(hours.toString(), row(13));
        // Row 14 is the branch at (12 − index + 6) % 12, where index is getHourIndices(tet)[1];
        // index 0 gives 6 and index 8 gives 10. Adding 12 keeps the value non-negative before the
        // modulo.
        assertEquals(LunarConstants.BRANCH_NAMES[(12 - almanac.getHourIndices(tet)[1] + 6) % 12], row(14));
    }

    @Test
    public void tappingAnotherDayUpdatesHeaderAndRows() {
        openTab();
        MaterialCalendarView calendarView = fragment.requireView().findViewById(R.id.calendar_view);
        LocalDate tet = LocalDate.of(2023, 1, 22);
        // setCurrentDate pages to January 2023 so the 22nd has a day view; each day view is tagged
        // with its LocalDate, which lets the test click it.
        calendarView.setCurrentDate(CalendarDay.from(tet));
        calendarView.findViewWithTag(tet).performClick();
        idle();
        assertEquals("22", text(R.id.big_date));
        assertEquals("2023", text(R.id.big_year));
        // Solar 22 January 2023 is lunar 1 Giêng of the Quý Mão year.
        assertEquals("1 - Giêng - Quý Mão", text(R.id.lunar_textview));
        assertEquals("1 (" + new LunarAlmanac(activity).getDayCanChi(tet) + ")", row(1));
    }

    @Test
    public void pickingALunarDateSelectsItsSolarDayOrShowsAnError() {
        openTab();
        pick(2024, 1, 1, true, false);
        MaterialCalendarView calendarView = fragment.requireView().findViewById(R.id.calendar_view);
        assertEquals(CalendarDay.from(LocalDate.of(2024, 2, 10)), calendarView.getSelectedDate());
        assertEquals("10", text(R.id.big_date));
        assertEquals("1 - Giêng - Giáp Thìn", text(R.id.lunar_textview));
        assertEquals("1 (Giáp Thìn)", row(1));

        // With lunar off, the picked date is taken as solar as it stands.
        pick(2023, 3, 5, false, false);
        assertEquals(CalendarDay.from(LocalDate.of(2023, 3, 5)), calendarView.getSelectedDate());

        // 2024 has no leap first month
        pick(2024, 1, 1, true, true);
        // The failed leap-month pick leaves the earlier selection, 5 March 2023, in place.
        assertEquals(CalendarDay.from(LocalDate.of(2023, 3, 5)), calendarView.getSelectedDate());
        // a snackbar left by an earlier test first slides out
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.some_error)));
    }

    @Test
    public void navigationIconTogglesWeekAndMonth() {
        openTab();
        Toolbar toolbar = fragment.requireView().findViewById(R.id.toolbar);
        MaterialCalendarView calendarView = fragment.requireView().findViewById(R.id.calendar_view);
        LocalDate today = LocalDate.now();
        // The chosen day is at least 13 days from today (the 28th when today is before the 15th,
        // else the 1st), so the week view cannot show it, but the month view does.
        LocalDate farInMonth = today.getDayOfMonth() < 15 ? today.withDayOfMonth(28) : today.withDayOfMonth(1);
        assertEquals(null, calendarView.findViewWithTag(farInMonth));
        // Each tap on the navigation button toggles between week and month view.
        toolbar.getChildAt(indexOfNavButton(toolbar)).performClick();
        assertTrue(calendarView.findViewWithTag(farInMonth) != null);
        toolbar.getChildAt(indexOfNavButton(toolbar)).performClick();
        assertEquals(null, calendarView.findViewWithTag(farInMonth));
    }

    /**
     * The first ImageButton child is taken as the navigation button; if there is none, the test
     * fails with an AssertionError.
     */
    private static int indexOfNavButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) return i;
        }
        throw new AssertionError("no navigation button");
    }

    @Test
    public void tappingTheEventsTitleOpensTheInsertEventScreen() {
        openTab();
        fragment.requireView().findViewById(R.id.event_title).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The title opens the system screen for inserting a new calendar event.
        assertEquals(Intent.ACTION_INSERT, started.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, started.getData());
    }
}
