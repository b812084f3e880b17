/*
 * Builds a tap-to-open notification that shows a file name and URL and launches LeMainActivity.
 * buildNotification is the only public entry point. On API 16 and above it uses
 * Notification.Builder, first registering a minimum-importance channel on API 26 and above. On
 * older releases it fills a Notification with a custom RemoteViews layout instead. Both paths use
 * the same launch intent, and the channel constants tie the channel registration to the builder.
 */
package com.lenovo.browser.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.ChannelUtils;

public class NotificationHelper {

    private static String CHANNEL_NAME = "lenovo_browser";
    /**
     * Evaluates to "lenovo_browser_channel_1". It is the same ID that createNotificationChannel
     * registers and that the builder attaches on API 26 and above.
     */
    private static String CHANNEL_ID = CHANNEL_NAME + "_channel_" + 1;
    private static String CHANNEL_DESCRIPTION = CHANNEL_NAME + "_channel";

    public static Notification buildNotification(Context context, String filename, String url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return buildBuilderNotification(context, filename, url);
        }
        return buildLegacyNotification(context, filename, url);
    }

    /**
     * 初始化 8.0 通知渠道
     */
    private static void createNotificationChannel(Context context) {
        // Notification channels exist only from API 26, so earlier releases skip this. On newer
        // ones it runs on every build and registers the same ID again each time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_MIN);

            channel.setDescription(CHANNEL_DESCRIPTION);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * 4.1 及以上创建通知
     */
    @SuppressLint("NewApi")
    private static Notification buildBuilderNotification(Context context, String filename, String url) {
        // The channel has to exist before a notification naming it is posted, so it is created
        // here on each call rather than once at startup.
        createNotificationChannel(context);
        Notification.Builder builder = new Notification.Builder(context);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setAutoCancel(true);
        builder.setSound(null);
        builder.setLargeIcon(ChannelUtils.decodeResource(context,R.drawable.ic_launcher_browser));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }

        Intent intent = new Intent(context, LeMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification from this class share
        // one PendingIntent, which is updated in place rather than duplicated.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setContentTitle(filename);
        builder.setContentText(url);

        Notification notification = builder.build();
        // This is an assignment, not an OR. It replaces whatever flags build() set with
        // auto-cancel alone, so tapping the notification dismisses it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    /**
     * 4.1 以下通知
     */
    private static Notification buildLegacyNotification(Context context, String filename, String url) {
        Notification notification = new Notification(
                android.R.drawable.stat_notify_more,
                filename, System.currentTimeMillis());

        // The legacy layout shows only the file name as its title. Its progress view is set
        // INVISIBLE, which hides it but keeps its layout space.
        RemoteViews contentView = new  RemoteViews(context.getPackageName(),R.layout.notification_item);
        contentView.setTextViewText(R.id.notif_title, filename);
        contentView.setViewVisibility(R.id.notif_progress, View.INVISIBLE);
        notification.contentView = contentView;

        Intent intent = new Intent(context, LeMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notification.contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return notification;
    }

}
