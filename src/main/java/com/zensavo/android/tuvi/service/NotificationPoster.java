/*
 * Holds a context and a notification id, and post builds and shows a notification from them. It
 * wraps an intent for MainActivity in a PendingIntent keyed by the same id. The builder takes the
 * app name as title and the message as both collapsed and expanded text. From Android O on, the
 * channel the builder names is created before notify. Posting again with the same id replaces the
 * earlier notification.
 */
package com.zensavo.android.tuvi.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zensavo.android.tuvi.MainActivity;
import com.zensavo.android.tuvi.R;

/**
 * The app's own notification poster (MyAlarmReceiver's daily holiday message): posts a text under
 * the given notification id on the default channel; tapping it opens MainActivity.
 */
public final class NotificationPoster {
    private final Context context;
    private final int id;

    public NotificationPoster(Context context, int id) {
        this.context = context;
        this.id = id;
    }

    public static void post(NotificationPoster poster, String message) {
        Context context = poster.context;
        Intent intent = new Intent(context, MainActivity.class);
        // If MainActivity is already in the task, the activities above it are closed instead of
        // another copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String channelId = context.getString(R.string.default_notification_channel_id);
        // FLAG_UPDATE_CURRENT refreshes an existing PendingIntent for this request code with the
        // new intent. Tapping the notification also dismisses it through auto-cancel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_baseline_brightness_4_16)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, poster.id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists has no effect, so every post can repeat this
            // step; before O the channel id is ignored.
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(poster.id, builder.build());
    }
}
