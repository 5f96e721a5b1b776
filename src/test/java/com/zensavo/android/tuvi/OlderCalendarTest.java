/*
 * Exercises the calendar screen CalendarActivity2 and the HolidayReceiver reminders under
 * Robolectric. Before each test the default zone is set so that it is now between 6 and 7 am, the
 * shared CalendarState.selectedDate is reset to now, and the alarm table is emptied; the zone is
 * restored afterwards. The screen opens through open, and menus and dialogs are driven through
 * shadows. assertShows checks both the day pager and the month pager against LunarCalendar's
 * conversion. Reminders are added through the add-alarm dialog and holidays written straight into
 * the holiday table. A broadcast is then sent to HolidayReceiver and the posted notifications are
 * read back.
 */
package com.zensavo.android.tuvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.zensavo.android.calendar.CalendarState;
import com.zensavo.android.tuvi.database.AlarmDatabase;
import com.zensavo.android.tuvi.service.HolidayReceiver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import calendar.LunarCalendar;
import database.DatabaseHelper;

/** The older calendar (CalendarActivity2) and its reminders (HolidayReceiver): one test per job of issue 16. */
@RunWith(RobolectricTestRunner.class)
public class OlderCalendarTest {
    /** A zone in which it is now between 6 and 7 in the morning, before the receiver's 8 am. */
    private static final TimeZone EARLY = TimeZone.getTimeZone(ZoneOffset.ofHours(
            Math.floorMod(6 - Instant.now().atOffset(ZoneOffset.UTC).getHour() + 11, 24) - 11));

    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void earlyMorningToday() {
        // EARLY's offset is floorMod(6 - h + 11, 24) - 11 for the current UTC hour h. This always
        // falls in -11..+12 and makes the local hour 6. At h = 20 the offset is +10; at h = 3 it
        // is +3. The holiday tests rely on the local time being before 8 am.
        TimeZone.setDefault(EARLY);
        // selectedDate is static and shared, so resetting it to now keeps one test's chosen day
        // out of the next.
        CalendarState.selectedDate = Calendar.getInstance();
        // Empties the reminder table, so notification counts and texts see only this test's
        // reminders.
        AlarmDatabase.getInstance(app).getWritableDatabase().delete("alarm", null, null);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CalendarActivity2 open() {
        CalendarActivity2 activity = Robolectric.buildActivity(CalendarActivity2.class,
                new Intent(app, CalendarActivity2.class)).setup().get();
        // Idling after setup lets the pagers build their page fragments before assertions read
        // them.
        idle();
        return activity;
    }

    private static View currentPage(Activity activity, int pagerId) {
        ViewPager pager = activity.findViewById(pagerId);
        // instantiateItem gives the fragment for the pager's current position, and requireView
        // fails if that page has no view yet.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page.requireView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The day page shows day d/m/y, and the month page holds its cell with its lunar day. */
    private static void assertShows(Activity activity, int d, int m, int y) {
        View day = currentPage(activity, R.id.viewPagerDay);
        // The expected lunar day and month come from LunarCalendar itself, so the check is that
        // the screen agrees with the converter.
        int[] lunar = LunarCalendar.convertSolarToLunar(d, m, y);
        assertEquals(String.valueOf(d), text(day, R.id.day_solar));
        assertTrue(text(day, R.id.day_weekday), text(day, R.id.day_weekday).endsWith("tháng " + m + " năm " + y));
        assertTrue(text(day, R.id.day_lunar), text(day, R.id.day_lunar).startsWith("Âm lịch " + lunar[0] + "/" + lunar[1]));
        View month = currentPage(activity, R.id.viewPagerMonth);
        assertEquals("Tháng " + m + " / " + y, text(month, R.id.month_title));
        ArrayList<View> cells = new ArrayList<>();
        // The month cell is found by its content description "d/m (âm lịch ld/lm)". For 10/2/2024
        // that is "10/2 (âm lịch 1/1)".
        month.findViewsWithText(cells, d + "/" + m + " (âm lịch " + lunar[0] + "/" + lunar[1] + ")",
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertFalse(cells.isEmpty());
    }

    private static void assertShows(Activity activity, Calendar date) {
        // Calendar.MONTH counts from 0, hence the + 1.
        assertShows(activity, date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.MONTH) + 1, date.get(Calendar.YEAR));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String text(Notification notification) {
        CharSequence text = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
        // A notification without text counts as an empty string, so text assertions never meet
        // null.
        return text == null ? "" : text.toString();
    }

    private void receive() {
        // An explicit intent targets the receiver directly. Idling then runs its delivery from the
        // main looper.
        app.sendBroadcast(new Intent(app, HolidayReceiver.class));
        idle();
    }

    /** Adds a reminder for the selected day through the menu's dialog. */
    private void addReminder(CalendarActivity2 activity, boolean lunar, String content) {
        shadowOf(activity).clickMenuItem(R.id.menu_add_alarm);
        idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("add__alarm");
        // The dialog is found through its fragment's tag. Every reminder is given the fixed time
        // 20:30 and the chosen solar or lunar kind.
        AlertDialog dialog = (AlertDialog) fragment.requireDialog();
        ((RadioButton) dialog.findViewById(lunar ? R.id.alarm_lunar : R.id.alarm_solar)).setChecked(true);
        TimePicker time = dialog.findViewById(R.id.alarm_time);
        time.setCurrentHour(20);
        time.setCurrentMinute(30);
        ((EditText) dialog.findViewById(R.id.alarm_content)).setText(content);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Makes today (in the default zone) a solar holiday of that name. */
    private void addSolarHolidayToday(String name) {
        LocalDate today = LocalDate.now();
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        ContentValues holiday = new ContentValues();
        // holi_date is day then month, two digits each: 5 March becomes "0503". holi_solar is set
        // to 1 for a solar holiday.
        holiday.put("holi_date", String.format("%02d%02d", today.getDayOfMonth(), today.getMonthValue()));
        holiday.put("holi_solar", 1);
        holiday.put("holi_name", name);
        db.insert("holiday", null, holiday);
        db.close();
    }

    @Test
    public void opensByExplicitIntentOnTheSelectedDay() {
        // Set before open, so the screen starts on that day.
        CalendarState.selectedDate.set(2024, Calendar.FEBRUARY, 10);
        CalendarActivity2 activity = open();

        assertShows(activity, 10, 2, 2024);
        View day = currentPage(activity, R.id.viewPagerDay);
        // Tết Giáp Thìn: lunar 1/1, day Giáp Thìn, month Bính Dần
        assertEquals("Âm lịch 1/1, năm Giáp Thìn", text(day, R.id.day_lunar));
        assertEquals("Ngày Giáp Thìn, tháng Bính Dần", text(day, R.id.day_canchi));
        assertEquals("Tết Nguyên Đán", text(day, R.id.day_holiday));
    }

    @Test
    public void todayMenuTurnsBackToToday() {
        CalendarState.selectedDate.set(2001, Calendar.MAY, 20);
        CalendarActivity2 activity = open();
        assertShows(activity, 20, 5, 2001);

        shadowOf(activity).clickMenuItem(R.id.menu_today);
        idle();

        // Today is compared with a new Calendar taken in the EARLY zone.
        assertShows(activity, Calendar.getInstance());
    }

    @Test
    public void otherDayMenuTurnsToThePickedDay() {
        CalendarActivity2 activity = open();

        shadowOf(activity).clickMenuItem(R.id.menu_otherday);
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate followed by the positive button delivers the picked date just as a manual
        // choice would.
        picker.updateDate(2030, Calendar.SEPTEMBER, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertShows(activity, 2, 9, 2030);
    }

    @Test
    public void swipingMovesTheSelectedDayAndMonth() {
        CalendarState.selectedDate.set(2024, Calendar.JANUARY, 31);
        CalendarActivity2 activity = open();
        ViewPager days = activity.findViewById(R.id.viewPagerDay);
        ViewPager months = activity.findViewById(R.id.viewPagerMonth);

        // One day after 31 January is 1 February, and the month pager follows it to February.
        days.setCurrentItem(days.getCurrentItem() + 1);
        idle();
        assertShows(activity, 1, 2, 2024);

        // Asking for item 2 leaves the pager on item 1, so it recentres after each move. Forward
        // one month lands on 1 March, and two moves back land on 1 January.
        months.setCurrentItem(2);
        idle();
        assertEquals(1, months.getCurrentItem());
        assertShows(activity, 1, 3, 2024);

        months.setCurrentItem(0);
        idle();
        months.setCurrentItem(0);
        idle();
        assertShows(activity, 1, 1, 2024);
    }

    @Test
    public void personaliseShowsTheAgeOnTheDayPage() {
        CalendarState.selectedDate.set(2024, Calendar.JUNE, 1);
        CalendarActivity2 activity = open();
        // With no birth date stored, the birth line is hidden.
        assertEquals(View.GONE, currentPage(activity, R.id.viewPagerDay).findViewById(R.id.day_birth).getVisibility());

        shadowOf(activity).clickMenuItem(R.id.menu_personalize);
        idle();
        DatePickerDialog dates = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dates.updateDate(1990, Calendar.JULY, 15);
        dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Accepting the time picker unchanged finishes personalising. The age is counted in lunar
        // years: 2024 - 1990 + 1 = 35.
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Canh Ngọ 1990 is 35 lunar years old in Giáp Thìn 2024
        assertEquals("Tuổi Canh Ngọ: 35 tuổi âm", text(currentPage(activity, R.id.viewPagerDay), R.id.day_birth));
    }

    @Test
    public void settingsMenuOpensTheSettingsAndRefreshesOnReturn() {
        CalendarActivity2 activity = open();

        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        // Settings is started for a result. Storing a birth date of 0 and then returning RESULT_OK
        // makes the screen refresh and show the birth line.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.zensavo.android.tuvi.PreferencesActivity", settings.getComponent().getClassName());

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong(com.zensavo.android.calendar.DayFragment.BIRTH_DATE, 0).apply();
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        idle();
        assertEquals(View.VISIBLE, currentPage(activity, R.id.viewPagerDay).findViewById(R.id.day_birth).getVisibility());
    }

    @Test
    public void chartMenuSendsTheSelectedDayToTheInputScreen() {
        CalendarState.selectedDate.set(2024, Calendar.MARCH, 3);
        CalendarActivity2 activity = open();

        shadowOf(activity).clickMenuItem(R.id.menu_get_lstv);

        // The chart request is read from the application's shadow. It carries selectedDate in
        // milliseconds as CALENDAR, and the calendar finishes itself.
        Intent chart = shadowOf(app).getNextStartedActivity();
        assertEquals("com.zensavo.android.tuvi.InputActivity", chart.getComponent().getClassName());
        assertEquals(CalendarState.selectedDate.getTimeInMillis(), chart.getLongExtra("CALENDAR", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hintShowsOnANewInstall() {
        open();

        Dialog hint = ShadowDialog.getLatestDialog();
        assertNotNull(hint);
        assertTrue(hint.isShowing());
        // Showing the hint also stores 406 under hint_calendar.
        assertEquals(406, PreferenceManager.getDefaultSharedPreferences(app).getInt("hint_calendar", 0));
    }

    @Test
    public void upArrowGoesToTheMainScreen() {
        CalendarActivity2 activity = open();

        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), androidx.core.app.NavUtils.getParentActivityIntent(activity).getComponent().getClassName());
    }

    @Test
    public void backLeavesWithoutAnAd() {
        CalendarActivity2 activity = open();

        // Back alone finishes the screen.
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsHidePagersAndSetTheBackgroundOnResume() {
        CalendarActivity2 activity = open();
        // With the default settings the layout has no background.
        assertNull(activity.findViewById(R.id.layout_calendar_activity).getBackground());

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.key_cal_showday), false)
                .putBoolean(app.getString(R.string.key_cal_showmonth), false)
                .putString(app.getString(R.string.key_cal_bg), "floral0").apply();
        // A new activity is built after the settings are written, since it applies them when
        // created. "floral0" yields a bitmap background.
        ActivityController<CalendarActivity2> controller = Robolectric.buildActivity(CalendarActivity2.class,
                new Intent(app, CalendarActivity2.class)).setup();
        activity = controller.get();
        idle();

        assertEquals(View.GONE, activity.findViewById(R.id.viewPagerDay).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_cal_month).getVisibility());
        assertTrue(activity.findViewById(R.id.layout_calendar_activity).getBackground() instanceof BitmapDrawable);

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.key_cal_showday), true)
                .putBoolean(app.getString(R.string.key_cal_showmonth), true).apply();
        // Pausing and resuming the same activity applies the turned-on settings without recreating
        // it, and the pages show today again.
        controller.pause().resume();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewPagerDay).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_cal_month).getVisibility());
        assertShows(activity, Calendar.getInstance());
    }

    @Test
    public void reminderAddedForTodayComesBackInTheNotification() {
        CalendarActivity2 activity = open();
        // A solar reminder for today gives exactly one notification, whose body is the reminder
        // text.
        addReminder(activity, false, "Họp lớp");

        receive();

        List<Notification> posted = notifications();
        assertEquals(1, posted.size());
        assertEquals("Họp lớp", text(posted.get(0)));
    }

    @Test
    public void lunarReminderComesBackOnItsLunarDayAfterTheSolarOnes() {
        CalendarActivity2 activity = open();
        addReminder(activity, false, "Dương");
        addReminder(activity, true, "Giỗ ông");
        CalendarState.selectedDate.add(Calendar.DAY_OF_MONTH, 1);
        // The day moves to tomorrow before the third reminder, so that reminder stays out of
        // today's text. Today's solar reminder comes first and the lunar one second, joined by a
        // newline.
        addReminder(activity, true, "Ngày mai");

        receive();

        assertEquals("Dương\nGiỗ ông", text(notifications().get(0)));
    }

    @Test
    public void holidayBeforeEightGivesItsNameAndOpensTheCalendar() {
        addSolarHolidayToday("Ngày hội thử");

        // Now is between 6 and 7 am, before the receiver's 8 am, so the holiday name leads the
        // text. The notification's intent opens CalendarActivity2, which must build from that
        // intent.
        receive();

        List<Notification> posted = notifications();
        assertEquals(1, posted.size());
        assertTrue(text(posted.get(0)), text(posted.get(0)).startsWith("Ngày hội thử"));
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(CalendarActivity2.class.getName(), open.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(CalendarActivity2.class, open).setup().get().findViewById(R.id.viewPagerDay));
    }

    @Test
    public void holidayBeforeEightComesAfterALaterReminder() {
        addReminder(open(), false, "Họp lớp");
        addSolarHolidayToday("Ngày hội thử");

        receive();

        // With both a reminder and a holiday today, the first notification starts with the holiday
        // name.
        assertTrue(text(notifications().get(0)), text(notifications().get(0)).startsWith("Ngày hội thử"));
    }

    @Test
    public void holidaySettingOffPostsNoHoliday() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.key_holiday_notify), false).apply();
        addSolarHolidayToday("Ngày hội thử");

        receive();

        // With the holiday setting off, a holiday today leads to no notification at all.
        assertTrue(notifications().isEmpty());
    }
}
