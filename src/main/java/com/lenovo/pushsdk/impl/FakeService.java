/*
 * Keeps a service in the foreground state with an almost empty notification. promoteToForeground
 * starts FakeService and puts the given service into the foreground with notification id 1001 on
 * the lenovo_notice_1 channel. Once started, FakeService posts a notification under that same id,
 * enters the foreground and at once asks to stop. Its onDestroy then removes its notification.
 */
package com.lenovo.pushsdk.impl;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import unnamed.AppInfoUtil;

public final class FakeService extends Service {

    /**
     * PushSdkService calls this after it was started with startForegroundService, which obliges it
     * to call startForeground promptly, and this does so.
     */
    public static void promoteToForeground(Service service) {
        Log.d("FakeService", "startForeground");
        service.startService(new Intent(service, FakeService.class));
        Notification notification;
        NotificationManager manager = (NotificationManager)
                service.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "lenovo_notice_1", "lenovo_notice", NotificationManager.IMPORTANCE_HIGH);
            // The app_icon meta-data value is looked up as a drawable name to get the small icon
            // the notification needs.
            String appIcon = AppInfoUtil.getMetaData(service, "app_icon");
            // A channel that already exists keeps its first settings, so whichever of this path
            // and onStartCommand creates lenovo_notice_1 first fixes its lights, vibration and
            // sound.
            manager.createNotificationChannel(channel);
            notification = new Notification.Builder(service.getApplicationContext(), channel.getId())
                    .setContentText("")
                    .setContentTitle("")
                    .setSmallIcon(AppInfoUtil.getResourceId(service, "drawable", appIcon))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .build();
        } else {
            // Before Android 8 no channel or icon is set, and a bare Notification is passed.
            notification = new Notification();
        }
        service.startForeground(1001, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the id 1001 notification.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("FakeService", "onStartCommand");
        Notification notification;
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "lenovo_notice_1", "lenovo_notice", NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
            String appIcon = AppInfoUtil.getMetaData(this, "app_icon");
            notification = new Notification.Builder(getApplicationContext(), channel.getId())
                    .setSmallIcon(AppInfoUtil.getResourceId(this, "drawable", appIcon))
                    .setContentText("")
                    .setContentTitle("")
                    .setDefaults(Notification.DEFAULT_ALL)
                    .build();
        } else {
            notification = new Notification();
        }
        startForeground(1001, notification);
        // Stops right after entering the foreground, so onDestroy follows soon after.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

}
