/*
 * Receives push messages, logs the sender and both payloads, and turns a notification body into a
 * local notification that opens MainActivity. Data-only messages are logged and nothing is shown.
 * sendNotification builds the tap intent and the notification, creates the channel on Android 8.0
 * and later, and posts under a fixed id.
 */
package com.zensavo.android.tuvi.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.zensavo.android.tuvi.MainActivity
import com.zensavo.android.tuvi.R

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.from)

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Log.d(TAG, "Message data payload: " + remoteMessage.data)
        }

        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.notification!!.body)
        }

        // Only a non-null notification body leads to a notification; a message without one ends
        // here after logging.
        var body = remoteMessage.notification?.body
        if(body != null) sendNotification(body)
    }

    private fun sendNotification(messageBody: String) {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP clears any activities above an existing MainActivity in the task when the tap
        // opens it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_ONE_SHOT lets the tap intent fire only once; FLAG_IMMUTABLE keeps its contents from
        // being changed by the sender's receiver.
        val pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )

        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val notificationBuilder = NotificationCompat.Builder(this, channelId)
        notificationBuilder
            .apply {
                setSmallIcon(R.drawable.ic_baseline_brightness_4_16)
                setContentTitle(getString(R.string.app_name))
                setContentText(messageBody)
                setAutoCancel(true)
                setSound(defaultSoundUri)
                setContentIntent(pendingIntent)
            }

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since oreo
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            var descriptionText = "Channel human readable title"
            // Higher the importance, the more interruptive the notifications will be.
            val importance = NotificationManager.IMPORTANCE_DEFAULT

            val channel = NotificationChannel(channelId, descriptionText, importance)

            // Creating a channel whose id already exists does not make a duplicate, so this can
            // run on every message.
            notificationManager.createNotificationChannel(channel)
        }

        // The fixed id 0 means each new push replaces the notification still showing from the
        // previous one.
        notificationManager.notify(0, notificationBuilder.build())
    }

    companion object {
        /**
         * Log tag for every line this service writes.
         */
        private val TAG = "MyFirebaseMsgService"
    }
}
