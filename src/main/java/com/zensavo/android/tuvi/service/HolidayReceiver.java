/*
 * Posts the user's saved reminders for today and, before 8 am, a notification about today's
 * holidays whenever the broadcast arrives. onReceive first resets the shared static state: the
 * calendar, the notification manager, the channel, the title and the lunar date. notifyAlarms then
 * reads that state, so it must run only after those assignments. Reminders are matched twice, once
 * on the solar day with amduong=1 and once on the lunar day with amduong=0. Every notification
 * uses the same id, R.string.about_anal, so each later notify replaces the one shown before it.
 */
package com.zensavo.android.tuvi.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.preference.PreferenceManager;
import androidx.core.app.NotificationCompat.Builder;
import android.text.format.DateFormat;
import android.util.Log;

import com.zensavo.android.tuvi.CalendarActivity2;
import com.zensavo.android.tuvi.R;
import com.zensavo.android.tuvi.database.AlarmDatabase;
import com.zensavo.android.tuvi.util.AppUtils;
import database.DatabaseHelper;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Deprecated receiver whose static fields hold the state of the current run; they are rewritten at
 * the start of every onReceive.
 */
@Deprecated
public class HolidayReceiver extends BroadcastReceiver {

	/**
	 * This is shared by every receive. It is reset to the current time at the start of each run;
	 * notifyAlarms sets the alarm times on a copy of it.
	 */
	private static final Calendar calendar = Calendar.getInstance();

	/**
	 * Title for every notification, taken from R.string.app_name on each receive.
	 */
	private static CharSequence appTitle;

	/**
	 * Fetched again on each receive, before notifyAlarms or the holiday branch uses it.
	 */
	private static NotificationManager notificationManager;

	/**
	 * Today's lunar date: index 0 is the day and index 1 the month, as the "day/month" key in
	 * notifyAlarms and the holiday checks read it.
	 */
	private static int[] lunarDate;

	/**
	 * Tap action for reminder notifications. It wraps an empty Intent and is set in onReceive
	 * before notifyAlarms runs.
	 */
	private PendingIntent contentIntent;

	/**
	 * Channel id passed to every builder, from R.string.default_notification_channel_id.
	 */
	private static String channelId;

	private void notifyAlarms(Context context) {
		// select data
		AlarmDatabase db = AlarmDatabase.getInstance(context);
		// Solar key in "d/M" form with no leading zeros, for example 5 March gives "5/3". It must
		// match the stored date text exactly.
		CharSequence date = DateFormat.format("d/M", calendar);
		// Lunar key in the same day/month form, for example lunar day 15 of month 8 gives "15/8".
		String lunar = lunarDate[0] + "/" + lunarDate[1];
		// A copy, so that setting the reminder's hour and minute leaves the shared calendar at the
		// current time for the holiday check.
		Calendar when = (Calendar) calendar.clone();
		Log.d("date", (String) date);
		// With an empty alarm table both queries are skipped, but the database is still closed.
		if (db.getRowCount("alarm") > 0) {
			String query = "SELECT * FROM alarm WHERE date='" + date
					+ "' AND amduong=1 ORDER BY time";
			Cursor cursor = db.getReadableDatabase().rawQuery(query, null);
			String message = "";
			// Every matching row's content goes on its own line. Rows come ordered by time, so the
			// first row is the earliest.
			if (cursor.getCount() > 0) {
				Log.d("date", "match solar");
				while (cursor.moveToNext()) {
					if (message.length() > 0) {
						message += "\n";
					}
					message += cursor.getString(cursor.getColumnIndex("content"));
				}
				// The loop leaves the cursor past the end, so it is moved back to read the
				// earliest row's time.
				cursor.moveToFirst();
				String time = cursor.getString(cursor.getColumnIndex("time"));
				// The time must be "hour:minute", for example "07:30" gives hour 7 and minute 30.
				// It only sets the timestamp shown on the notification.
				String[] split = time.split(":");
				when.set(Calendar.HOUR_OF_DAY, Integer.parseInt(split[0]));
				when.set(Calendar.MINUTE, Integer.parseInt(split[1]));

				Builder builder = new Builder(context);
				builder.setChannelId(channelId);
				builder.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL);
				builder.setSmallIcon(R.drawable.ic_action_today)
						.setContentTitle(appTitle).setContentText(message)
						.setWhen(when.getTimeInMillis())
						.setContentIntent(contentIntent);
				if (message.length() > 0) {
					notificationManager.notify(R.string.about_anal, builder.build());
				}
			}
			cursor.close();
			// message is not cleared here, so lunar lines are appended after any solar lines and
			// the second notification lists both.
			query = "SELECT * FROM alarm WHERE date='" + lunar
					+ "' AND amduong=0 ORDER BY time";
			cursor = db.getReadableDatabase().rawQuery(query, null);
			if (cursor.getCount() > 0) {
				Log.d("date", "match lunar");
				while (cursor.moveToNext()) {
					if (message.length() > 0) {
						message += "\n";
					}
					message += cursor.getString(cursor.getColumnIndex("content"));
				}
				cursor.moveToFirst();
				String time = cursor.getString(cursor.getColumnIndex("time"));
				String[] split = time.split(":");
				when.set(Calendar.HOUR_OF_DAY, Integer.parseInt(split[0]));
				when.set(Calendar.MINUTE, Integer.parseInt(split[1]));

				Builder builder = new Builder(context);
				builder.setChannelId(channelId);
				builder.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL);
				builder.setSmallIcon(R.drawable.ic_action_today)
						.setContentTitle(appTitle).setContentText(message)
						.setWhen(when.getTimeInMillis())
						.setContentIntent(contentIntent);
				if (message.length() > 0) {
					notificationManager.notify(R.string.about_anal, builder.build());
				}
			}
			cursor.close();
		}
		db.close();
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// This sets the shared calendar to now for this run.
		// The zone is the device's current one, not the one at class loading.
		calendar.setTimeZone(TimeZone.getDefault());
		calendar.setTime(Calendar.getInstance().getTime());
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the app's notifications still showing from earlier runs before new ones are
		// posted.
		notificationManager.cancelAll();
		// Notifications show on O+ only on a channel: the app's default one, also MyAlarmReceiver's.
		channelId = context.getString(R.string.default_notification_channel_id);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			notificationManager.createNotificationChannel(new NotificationChannel(channelId,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		appTitle = context.getResources().getString(R.string.app_name);
		contentIntent = PendingIntent.getActivity(context, 0, new Intent(),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// Must run before notifyAlarms and the holiday branch, which both read lunarDate.
		lunarDate = AppUtils.lunarDate(calendar.getTime(), 7.0);
		notifyAlarms(context);

		// holiday notification only before 8 am
		if (calendar.get(Calendar.HOUR_OF_DAY) < 8) {
			SharedPreferences sharePref = PreferenceManager
					.getDefaultSharedPreferences(context);
			// Holiday notices are on unless the user turned the preference off.
			boolean holidayNotify = sharePref.getBoolean(
					context.getResources().getString(R.string.key_holiday_notify),
					true);
			if (holidayNotify) {
				if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 8) {
					DatabaseHelper db = new DatabaseHelper(context);
					// Solar and lunar holiday texts joined by a space. With both empty only the
					// space is left, and the length checks below drop it.
					String message = db.getHolidays(calendar, false) + " "
							+ db.getHolidays(calendar, true);
					db.close();
					int[] date = lunarDate;
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
							new Intent(context, CalendarActivity2.class),
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					Builder builder = new Builder(context);
					builder.setChannelId(channelId);
					builder.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL);
					builder.setSmallIcon(R.drawable.ic_action_today)
							.setContentTitle(appTitle)
							.setWhen(System.currentTimeMillis() + 5000);
					// Posted first with the holiday text alone. If a lunar note is added below,
					// the same id is posted again and this one is replaced.
					if (message.length() > 3) {
						notificationManager.notify(R.string.about_anal, builder.setContentText(message)
								.setContentIntent(pendingIntent).build());
					}
					// Lunar month 1 gets no first-day or full-moon note. Otherwise only lunar days
					// 1 and 15 add one, formatted with the month number.
					if (date[1] != 1) {
						if (date[0] == 1 || date[0] == 15) {
							message += context.getResources().getString(
									R.string.holidayNotify)
									+ " ";
							switch (date[0]) {
							case 1:
								message += context.getResources().getString(
										R.string.holidayMongMot, date[1]);
								break;
							case 15:
							default:
								message += context.getResources().getString(
										R.string.holidayNgayRam, date[1]);
								break;
							}
							
						}
					}
					// Three characters or fewer, such as the lone joining space, is too short to
					// show.
					if (message.length() > 3) {
						builder.setContentText(message).setContentIntent(
								pendingIntent);
						notificationManager.notify(R.string.about_anal,
								builder.build());
					}

				}
			}
		}

	}
}
