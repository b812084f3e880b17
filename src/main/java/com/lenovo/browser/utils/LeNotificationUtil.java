/*
 * Builds a notification that opens the main activity when tapped. On Jelly Bean and newer it uses
 * a builder; on older releases it hand-builds the notification with a custom layout. Both paths
 * set up the same intent: a pending intent that launches LeMainActivity as a new task and clears
 * the activities above it. The notification is only returned, never posted here, so the caller
 * must hand it to the notification manager.
 */
package com.lenovo.browser.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.ChannelUtils;

public class LeNotificationUtil {

    public static Notification create(Context context, String title, String description) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) ?
                createNewApiNotification(context, title, description) : createLegacyNotification(context, title, description);
    }

    /**
     * Builder path: sets the time, small and large icons, auto-cancel and no sound, then the title
     * and the description as its text.
     */
    @SuppressLint("NewApi")
    private static Notification createNewApiNotification(Context context, String title, String description) {
        Notification.Builder builder = new Notification.Builder(context);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.aa_small_tip);
        builder.setAutoCancel(true);
        builder.setSound(null);
        Bitmap lImg = ChannelUtils.decodeResource(context, R.drawable.icon);
        builder.setLargeIcon(lImg);
        Intent intent = new Intent(context, LeMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Both paths build an equal intent with request code 0, so they resolve to the same
        // pending intent, which FLAG_UPDATE_CURRENT updates in place.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(resultPendingIntent);
        builder.setContentTitle(title);
        builder.setContentText(description);
        Notification notification = builder.build();
        // Assigning flags overwrites any flags the builder set, leaving only auto-cancel.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        return notification;

    }

    /**
     * Legacy path: uses a platform icon and a custom RemoteViews layout whose title view shows the
     * title.
     */
    private static Notification createLegacyNotification(Context context, String title, String description) {
        Notification notification = new Notification(android.R.drawable.stat_notify_more, title, System.currentTimeMillis());
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_status_view);
        contentView.setTextViewText(R.id.tv_alert_title, title);
        // INVISIBLE rather than GONE, so the time-line view still takes its space in the layout.
        contentView.setViewVisibility(R.id.tv_time_line, View.INVISIBLE);
        notification.contentView = contentView;
        Intent intent = new Intent(context, LeMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.contentIntent = resultPendingIntent;
        return notification;
    }
}
