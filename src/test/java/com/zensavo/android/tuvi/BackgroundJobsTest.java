/*
 * Robolectric tests of background work: the alarm left after a boot broadcast, the holiday alarm's
 * notification and the next alarm it sets, and push messages. Holiday rows are written directly
 * into the holiday table through DatabaseHelper, keyed by a ddMM date code and a solar flag, and
 * then MyAlarmReceiver.onReceive is called directly. One test changes the default time zone, and
 * restoreZone resets it after each test.
 */
package com.zensavo.android.tuvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.firebase.messaging.RemoteMessage;
import com.zensavo.android.tuvi.service.MyAlarmReceiver;
import com.zensavo.android.tuvi.service.MyFirebaseMessagingService;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import calendar.LunarCalendar;
import database.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when each test instance is built, so restoreZone can undo any zone a test sets.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Day first, then month, two digits each. For example, code(5, 3) gives 0503.
     */
    private static String code(int day, int month) {
        return String.format("%02d%02d", day, month);
    }

    private void assertAlarmFor(ShadowAlarmManager.ScheduledAlarm alarm) {
        assertNotNull(alarm);
        // The alarm's PendingIntent must target the holiday receiver.
        Intent target = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MyAlarmReceiver.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void bootBroadcastLeavesAnAlarmForTheHolidayReceiver() {
        long before = SystemClock.elapsedRealtime();
        // setPackage makes the broadcast explicit so the app's own receiver gets it. Idling the
        // main looper delivers it.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertAlarmFor(alarm);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // Robolectric's clock does not advance by itself, so the trigger equals before plus
        // exactly 90 000 ms.
        assertEquals(before + 90_000, alarm.getTriggerAtMs());
    }

    @Test
    public void alarmOnAHolidayPostsBothHolidaysAndSchedulesTheNextDay() {
        LocalDate today = LocalDate.now();
        // Lunar day is at [0] and month at [1], the order code() expects.
        int[] lunar = LunarCalendar.convertSolarToLunar(today.getDayOfMonth(), today.getMonthValue(), today.getYear());
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        ContentValues solar = new ContentValues();
        solar.put("holi_date", code(today.getDayOfMonth(), today.getMonthValue()));
        // holi_solar 1 marks a solar-date row and 0 a lunar-date row.
        solar.put("holi_solar", 1);
        solar.put("holi_name", "Ngày hội thử");
        db.insert("holiday", null, solar);
        ContentValues lunarRow = new ContentValues();
        lunarRow.put("holi_date", code(lunar[0], lunar[1]));
        lunarRow.put("holi_solar", 0);
        lunarRow.put("holi_name", "Lễ âm lịch thử");
        // The place shows after the lunar holiday's name as "name: place". The solar row has no
        // place and is followed by " - ".
        lunarRow.put("holi_loc", "Huế");
        db.insert("holiday", null, lunarRow);
        db.close();

        new MyAlarmReceiver().onReceive(app, new Intent(app, MyAlarmReceiver.class));

        List<Notification> posted = notifications();
        // Both holidays share a single notification.
        assertEquals(1, posted.size());
        String text = shadowOf(posted.get(0)).getContentText().toString();
        assertTrue(text, text.contains("Ngày hội thử - "));
        assertTrue(text, text.contains("Lễ âm lịch thử: Huế"));

        ShadowAlarmManager.ScheduledAlarm next = alarms().peekNextScheduledAlarm();
        assertAlarmFor(next);
        assertEquals(AlarmManager.RTC, next.getType());
        // The next run is an RTC alarm at local midnight at the start of tomorrow.
        assertEquals(today.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                next.getTriggerAtMs());
    }

    @Test
    public void alarmOnADayWithoutHolidaysPostsNothing() {
        // Of the two ends of the time-zone range (26 h apart, so different dates) one date is
        // neither a new-moon nor a full-moon day, which would post on their own.
        for (String id : new String[]{"Etc/GMT+12", "Etc/GMT-14"}) {
            // In these ids the sign is inverted: Etc/GMT+12 is UTC−12 and Etc/GMT-14 is UTC+14.
            LocalDate day = LocalDate.now(ZoneId.of(id));
            int lunarDay = LunarCalendar.convertSolarToLunar(day.getDayOfMonth(), day.getMonthValue(), day.getYear())[0];
            if (lunarDay != 1 && lunarDay != 15) {
                // Set before onReceive so the receiver works out today in this zone. If both dates
                // are moon days, the zone stays unchanged.
                TimeZone.setDefault(TimeZone.getTimeZone(id));
                break;
            }
        }
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        // All holidays are removed, so only the moon-day rule could post.
        db.delete("holiday", null, null);
        db.close();

        new MyAlarmReceiver().onReceive(app, new Intent(app, MyAlarmReceiver.class));

        assertTrue(notifications().isEmpty());
        // The next alarm is set even when nothing is posted.
        assertAlarmFor(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void pushWithABodyPostsANotificationOpeningMainActivity() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle dataOnly = new Bundle();
        // A data-only message has no notification body, and nothing is posted for it.
        dataOnly.putString("k", "v");
        service.onMessageReceived(new RemoteMessage(dataOnly));
        assertTrue(notifications().isEmpty());

        Bundle push = new Bundle();
        // RemoteMessage reads these keys as a notification payload, and gcm.n.body becomes the
        // notification text.
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.body", "Tin mới từ Tử Vi");
        service.onMessageReceived(new RemoteMessage(push));

        List<Notification> posted = notifications();
        assertEquals(1, posted.size());
        assertEquals("Tin mới từ Tử Vi", shadowOf(posted.get(0)).getContentText().toString());
        // Tapping the notification opens MainActivity.
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }
}
