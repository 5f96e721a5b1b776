/*
 * Starts the daily alarm chain after boot and at app launch by setting a one-shot wakeup alarm
 * that reaches MyAlarmReceiver 90 seconds later; MyAlarmReceiver then re-arms itself for each
 * following midnight.
 */
package com.zensavo.android.tuvi.service

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.util.Log
import appcontext.AppContextHolder

class MyBootReceiver : BroadcastReceiver() {

    override fun onReceive(mContext: Context?, intent: Intent?) {
        try {
            AppContextHolder.appContext = mContext!!.applicationContext
        } catch (e: Exception) {
            Log.d("MyBootReceiver", e.toString())
        } finally {
            Log.d("MyBootReceiver", "Boot completed received")
            // In finally, so the alarm is scheduled even if storing the application context
            // failed.
            scheduleBootAlarm(mContext)
        }
    }

    companion object {

        fun scheduleBootAlarm(mContext: Context?) {
            val SECOND = 1000
            val intent = Intent(mContext, MyAlarmReceiver::class.java)
            // Matches MyAlarmReceiver's request code and target, so this alarm replaces any
            // pending next-day alarm and is replaced by it in turn.
            val REQUEST_CODE: Int = 19283787
            val pendingIntent = PendingIntent
                .getBroadcast(
                    mContext,
                    REQUEST_CODE,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE
                )

            // 1.5 min from now.
            val alarmManager = mContext?.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Elapsed-realtime wakeup: 90 × 1000 = 90,000 ms after now, counted from boot and
            // waking the device if it is asleep.
            alarmManager[AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + SECOND * 90] =
                pendingIntent
        }
    }
}
