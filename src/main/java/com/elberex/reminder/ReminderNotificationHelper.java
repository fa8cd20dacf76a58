/*
 * Posts and cancels the app's reminder notifications through NotificationManagerCompat, as a
 * static helper with a private constructor. showNotification builds a big-text notification that
 * opens the launcher with the given action. It uses the notification id both as the notify id and
 * as the PendingIntent request code, and routes the notification to a channel named after the
 * package, which getNotificationChanelId creates on first use from Android O onward. cancelIds and
 * cancelAll remove notifications by the same ids.
 */
package com.elberex.reminder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.elberex.R;
import com.elberex.core.app.LauncherIntent;

public class ReminderNotificationHelper {

    private ReminderNotificationHelper() {
    }

    /**
     * Each id is cancelled on its own; an empty argument list does nothing.
     */
    public static void cancelIds(Context context, int... notificationIds) {
        NotificationManagerCompat notificationManager = getNotificationService(context);
        for (int notificationId : notificationIds) {
            notificationManager.cancel(notificationId);
        }
    }

    public static void cancelAll(Context context) {
        getNotificationService(context).cancelAll();
    }

    /**
     * Returns without posting when body is null; a null title is passed through unchanged.
     */
    public static void showNotification(Context context, int notificationId, String action,
                                        String title, String body) {
        if(body == null) return;
        try {
            NotificationManagerCompat notificationService = getNotificationService(context);

            // With notificationId as the request code there is one PendingIntent per notification,
            // and FLAG_UPDATE_CURRENT replaces the extras of an existing one, so a re-posted
            // reminder opens the latest action.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, notificationId,
                    new LauncherIntent(action),
                    PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.setBigContentTitle(title);
            style.bigText(body);
            // "pushes" is only the initial channel; setChannelId below replaces it with the
            // package-name channel.
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(context, "pushes");
            builder.setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setStyle(style)
                    .setAutoCancel(true)
                    .setChannelId(getNotificationChanelId(context))
                    .setContentIntent(resultPendingIntent);
            // The style builds the final Notification from the builder it is attached to.
            style.setBuilder(builder);
            notificationService.notify(notificationId, style.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 26 and later a channel must exist before posting, so one is created with default
     * importance when the system has none yet, using the package name as both id and visible name.
     * Older versions ignore channels and just get the id back.
     */
    private static String getNotificationChanelId(Context context) {
        String notificationChanelId = context.getPackageName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannel mChannel = notificationManager.getNotificationChannel(notificationChanelId);
                if (mChannel == null) {
                    mChannel = new NotificationChannel(notificationChanelId, notificationChanelId,
                            NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(mChannel);
                }
            }
        }
        return notificationChanelId;
    }

    private static NotificationManagerCompat getNotificationService(Context context) {
        return NotificationManagerCompat.from(context);
    }

}
