/*
 * Posts a system notification for a push task, but only when a JSON message was stored earlier
 * under that task id in the "PushSdk" preferences. The message's optional "reminder" field picks
 * one of four alert modes: sound, vibration, lights or mute. On Android O and later a channel is
 * created for that mode. The notification is then built through Notification.Builder, or as a raw
 * Notification before API 11, with click and delete PendingIntents aimed at PushSdkService that
 * carry taskId and notifyId. A static counter supplies both the notification id and the
 * PendingIntent request codes.
 */
package com.lenovo.pushsdk.impl;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppInfoUtil;
import unnamed.ReflectUtils;

public class PushNotifier {

    private Context context;
    /**
     * Reassigned on every showNotification call, so it only ever holds the most recently built
     * notification.
     */
    private Notification notification;

    /**
     * Each showNotification consumes three values: one for notifyId and one for each
     * PendingIntent's request code. For example, the first call uses 1, 2 and 3, and the next
     * call's notifyId is 4.
     */
    private static int sNextId = 1;

    public PushNotifier(Context context) {
        this.context = context;
    }

    public static int nextId() {
        return sNextId++;
    }

    /**
     * A message without "reminder" falls back to 1, which is lights only. A non-integer value
     * throws JSONException, which ends in showNotification's catch with nothing posted.
     */
    private int getReminder(JSONObject jsonObject) throws JSONException {
        if(jsonObject.has("reminder")){
            return jsonObject.getInt("reminder");
        }else{
            return 1;
        }
    }

    /**
     * The title and text come from the arguments; the stored JSON only decides the alert mode.
     */
    public void showNotification(String taskId, String mTitle, String mText) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        SharedPreferences pre = context.getSharedPreferences("PushSdk",Context.MODE_PRIVATE);
        String storedMessage = pre.getString(taskId,null);
        // With nothing stored under taskId, no notification is shown.
        if(storedMessage != null) {
            try {
                JSONObject jsonObject = new JSONObject(storedMessage);
                int reminder = getReminder(jsonObject);

                String channelSoundId = "sound_notice_id";
                String channelLightId = "light_notice_id";
                String channelVibrationId = "vibration_notice_id";
                String channelMuteId = "mute_notice_id";

                // A reminder outside 0 to 3 keeps the sound channel id but leaves all three flags
                // false. For example, a reminder of 4 produces a silent, non-vibrating
                // notification on that channel.
                String currentChannelId = channelSoundId;

                boolean isShowSound = false;
                boolean isShowVibration = false;
                boolean isShowLight = false;
                if (reminder == 3) {
                    currentChannelId = channelSoundId;
                    isShowSound = true;
                } else if (reminder == 2) {
                    currentChannelId = channelVibrationId;
                    isShowVibration = true;
                } else if (reminder == 1) {
                    currentChannelId = channelLightId;
                    isShowLight = true;
                } else if (reminder == 0) {
                    currentChannelId = channelMuteId;
                    isShowSound = false;
                    isShowVibration = false;
                    isShowLight = false;
                }

                // Channels exist only from O onward. Re-creating an existing id does not change
                // its sound, light or vibration settings, so each id keeps the ones it was first
                // created with.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(currentChannelId, "资讯推送",
                            NotificationManager.IMPORTANCE_HIGH);
                    channel.setDescription("channel_des");
                    channel.enableLights(isShowLight);
                    channel.enableVibration(isShowVibration);

                    if (isShowSound) {
                        channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI,
                                Notification.AUDIO_ATTRIBUTES_DEFAULT);
                    } else {
                        channel.setSound(null, null);
                    }

                    notificationManager.createNotificationChannel(channel);
                }
                // The same id is passed to notify() and put into both intents, so the service can
                // tell which notification was tapped or dismissed.
                final int notifyId = nextId();
                final String packageName = context.getPackageName();
                Intent deleteIntent = new Intent("com.lenovo.pushsdk.CLEAR_NOTIFY");
                deleteIntent.setClassName(packageName, "com.lenovo.pushsdk.impl.PushSdkService");
                deleteIntent.putExtra("taskId", taskId);
                deleteIntent.putExtra("notifyId", notifyId);
                // A fresh request code per PendingIntent keeps a later notification from
                // overwriting this one's taskId and notifyId extras, because extras are not part
                // of PendingIntent matching.
                PendingIntent deletePendingIntent = PendingIntent.getService(context, nextId(),
                        deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Intent clickIntent = new Intent("com.lenovo.pushsdk.CLICK_NOTIFY");
                clickIntent.setClassName(packageName, "com.lenovo.pushsdk.impl.PushSdkService");
                clickIntent.putExtra("taskId", taskId);
                clickIntent.putExtra("notifyId", notifyId);
                PendingIntent clickPendingIntent = PendingIntent.getService(context, nextId(), clickIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                // The "app_icon" meta-data holds a drawable name, which is resolved to a resource
                // id for the small icon.
                String iconId = AppInfoUtil.getMetaData(context , "app_icon");
                if (Build.VERSION.SDK_INT >= 11) {
                    Notification.Builder builder = new Notification.Builder(context);
                    builder.setContentTitle(mTitle);
                    builder.setContentText(mText);
                    builder.setContentIntent(clickPendingIntent);
                    int resId = AppInfoUtil.getResourceId(context, "drawable", iconId);
                    builder.setSmallIcon(resId);
                    builder.setDeleteIntent(deletePendingIntent);
                    builder.setPriority(Notification.PRIORITY_DEFAULT);
                    // Clearing the sound and giving a one-element zero pattern stops these effects
                    // on devices that ignore channels; the matching defaults bits are added after
                    // building.
                    if (!isShowSound) {
                        builder.setSound(null);
                    }
                    if (!isShowVibration) {
                        long[] mVibration = {0};
                        builder.setVibrate(mVibration);
                    }

                    // On O and later the notification must name the channel created above for the
                    // alert mode to apply.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        builder.setChannelId(currentChannelId);
                    }

                    notification = builder.build();
                } else {
                    // This legacy path gets its click intent only through setLatestEventInfo, so
                    // the delete intent is attached further down.
                    notification = new Notification();
                    notification.flags |= Notification.FLAG_HIGH_PRIORITY;
                    notification.priority = Notification.PRIORITY_MAX;
                    if (!isShowSound) {
                        notification.sound = null;
                    }
                    if (!isShowVibration) {
                        long[] mVibration = {0};
                        notification.vibrate = mVibration;
                    }
                    // setLatestEventInfo is called by reflection since it is gone from newer SDKs
                    ReflectUtils.invokeMethod(notification, "setLatestEventInfo", new Class[]{
                                    Context.class, CharSequence.class, CharSequence.class,
                                    PendingIntent.class},
                            context, mTitle, mText, clickPendingIntent);
                }

                // These default bits are applied after either build path, so the chosen effect is
                // switched on for both.
                if (isShowSound) {
                    notification.defaults |= Notification.DEFAULT_SOUND;
                }
                if (isShowVibration) {
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                }

                if (isShowLight) {
                    notification.defaults |= Notification.DEFAULT_LIGHTS;
                    notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                }

                // Assigned directly so the legacy path also gets the dismissal intent; the builder
                // path simply sets it a second time.
                notification.deleteIntent = deletePendingIntent;
                notificationManager.notify(notifyId, notification);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
