/*
 * Fires once a day to post a notification listing holidays for today's date. onReceive stores the
 * context, builds a message from a solar lookup and a lunar lookup through buildHolidayMessage,
 * posts it when it is long enough, and re-arms itself for the next local midnight.
 * buildHolidayMessage turns the date into a four-digit day-month code, adds a full-moon or
 * first-day line for lunar dates, and appends matching rows from the holiday table. The context
 * field must be set before either helper runs, which onReceive does first.
 */
package com.zensavo.android.tuvi.service

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import appcontext.AppContextHolder
import com.zensavo.android.tuvi.R
import database.DatabaseHelper
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import calendar.LunarCalendar
import prefs.Prefs

class MyAlarmReceiver: BroadcastReceiver() {

    /**
     * Same value as the boot alarm's code, and both intents target this class, so the two
     * PendingIntents match and setting one alarm replaces the other.
     */
    private val REQUEST_CODE: Int = 19283787

    /**
     * Set on each broadcast in onReceive; buildHolidayMessage and scheduleNextDayAlarm read it, so
     * calling them before it is set throws.
     */
    lateinit var context: Context

    companion object{
        // Bit 1 of searchInDays selects today's date, bit 2 selects the solar calendar.
        fun buildHolidayMessage(receiver: MyAlarmReceiver, searchInDays: Int): String {
            val searchDate = if ((searchInDays and 1) != 0) LocalDate.now() else null
            val lunarCalender = (searchInDays and 2) == 0
            var dbHolidayCode = ""
            var ret = ""

            // handle holiday in lunar calendar
            if (lunarCalender) {
                val now = LocalDateTime.now()
                // Index 0 is used as the lunar day and index 1 as the lunar month; the month
                // indexes lunarMonthName after subtracting one, so month 1 reads element 0.
                val lunarDay = LunarCalendar.convertSolarToLunar(searchDate!!.dayOfMonth, searchDate.monthValue, searchDate.year)

                val lunarMonthName = receiver.context.resources.getStringArray(R.array.lunarMonthName)[lunarDay[1] - 1]
                var dbHolidayCodeDay = if (lunarDay[0] < 10) "0" + lunarDay[0] else lunarDay[0].toString() + ""
                var dbHolidayCodeMon = if (lunarDay[1] < 10) "0" + lunarDay[1] else lunarDay[1].toString() + ""
                // Both parts are zero-padded to two digits, so lunar day 5 of month 8 gives
                // "0508".
                dbHolidayCode = dbHolidayCodeDay + dbHolidayCodeMon

                // Day 15 and day 1 each get a month line ahead of any database rows; other days
                // start with an empty message.
                when(lunarDay[0]) {
                    15 -> {
                        ret = receiver.context.getString(R.string.holidayNgayRam, lunarMonthName)
                    }
                    1 -> {
                        ret = receiver.context.getString(R.string.holidayMongMot, lunarMonthName)
                    }
                }
            }
            else {
                // Solar dates use the same day-then-month layout, so 2 September gives "0209".
                dbHolidayCode = searchDate!!.format(DateTimeFormatter.ofPattern("ddMM"))
            }

            // query holidays for the chosen day
            val db = DatabaseHelper(receiver.context).readableDatabase

            db.use {
                // The code and the calendar flag (0 lunar, 1 solar) go both into the formatted SQL
                // text and into the bind arguments.
                val query = receiver.context.getString(R.string.sql_holiday, dbHolidayCode, if(lunarCalender) 0 else 1)
                val cursor = db.rawQuery(query, arrayOf(dbHolidayCode, if (lunarCalender) "0" else "1"))
                cursor.use {
                    // Each row adds its holi_name, preceded by " - " when text already exists,
                    // then ": " and holi_loc when that is not null; rows A and B at L give "A - B:
                    // L".
                    while (cursor.moveToNext()) {
                        if (ret.isNotEmpty()) ret += " - "
                        ret += cursor.getString(cursor.getColumnIndex("holi_name"))
                        if(cursor.getString(cursor.getColumnIndex("holi_loc")) != null)
                            ret += ": " + cursor.getString(cursor.getColumnIndex("holi_loc"))
                    }
                }
            }
            return ret
        }
    }

    /**
     * Uses RTC, which does not wake the device, at midnight of tomorrow in the system zone; a run
     * at 10:00 arms the next one for 00:00 the following day.
     */
    fun scheduleNextDayAlarm(){
        val mNow = LocalDate.now()
        val nextDay = mNow.plusDays(1)
        Log.d("alarm", "net new alarm from Alarm Receiver")

        val intent = Intent(context, MyAlarmReceiver::class.java)
        intent.putExtra("alarm_message", "New day has come! Check stuff!")
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            REQUEST_CODE,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.set(
            AlarmManager.RTC,
            nextDay.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), pendingIntent
        )
    }

    override fun onReceive(mContext: Context?, intent: Intent?) {
        try {
            // The finally block below runs even when this assignment fails.
            AppContextHolder.appContext = mContext!!
            context = mContext
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (Prefs.isNotificationEnabled()) {
                // Code 3 looks up today's solar holidays and code 1 looks up today's lunar ones.
                // The two results are joined with " - " when both hold something.
                val message = listOf(buildHolidayMessage(this, 3), buildHolidayMessage(this, 1))
                    .filter { it.isNotEmpty() }.joinToString(" - ")

                // Messages of three characters or fewer are not posted.
                if (message.length > 3) {
                    val b = NotificationPoster(mContext!!, 13)
                    NotificationPoster.post(b, message)
                }

                // schedule new alarms
                scheduleNextDayAlarm()
            }
        }
    }
}
