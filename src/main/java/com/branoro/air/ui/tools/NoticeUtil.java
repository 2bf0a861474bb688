/*
 * Posts a notification with the app's icon. On Android 8.0 and later it uses a channel named after
 * the app; earlier versions post without one.
 */
package com.branoro.air.ui.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.branoro.air.ui.R;

/**
 * Shows a notification on the phone.
 */
public class NoticeUtil {
    private static final String CHANNEL = "notices";
    /**
     * Each call takes the next id, so notifications stack instead of replacing one another; the
     * counter starts again at 1 when the process restarts.
     */
    private static int nextId = 1;

    public static void sendNotification(Context context, String title, String body) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists changes nothing, so doing it on every call is
            // harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        manager.notify(nextId++, builder.setSmallIcon(R.drawable.icon_notice).setContentTitle(title).setContentText(body).build());
    }
}
