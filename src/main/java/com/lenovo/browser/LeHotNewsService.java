/*
 * Keeps a foreground notification that shows current weather and a hot news headline. The data
 * comes from the start intent, or is loaded through HotNewsManager when the intent lacks it.
 * onStartCommand either builds the notification at once or waits for the asynchronous weather
 * callback, which posts back to the main thread before building it. showForegroundNotification
 * inflates the layout, fills it via updateContent, wires click intents and calls startForeground.
 * The foregroundStarted flag is shared by onStartCommand, the load callback and the onCreate
 * watchdog, so a late callback does not rebuild a notification already shown and the service stops
 * if none is shown.
 */
package com.lenovo.browser;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.home.model.LeHotNewsBean;
import com.lenovo.browser.home.model.LeWeatherData;

import java.util.List;

import unnamed.HotNewsManager;
import unnamed.PushIntentHandler;

public class LeHotNewsService extends Service {

    /**
     * Channel id used on API 26 and above; cleanupNotificationChannel deletes the channel under
     * this same id.
     */
    private String channelId = "com.lenovo.browser.HotNewsService";

    /**
     * User-visible name given to the channel when it is created.
     */
    private String channelName = "新闻热点";

    private RemoteViews remoteViews;

    private NotificationManager notificationManager;

    private LeWeatherData weatherData;

    private LeHotNewsBean hotNewsBean;

    /**
     * Set once startForeground is reached and read by the watchdog and the load callback; all of
     * these touch it on the main thread, so no locking is used.
     */
    private boolean foregroundStarted = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: binding is not supported, so null is returned.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Watchdog: if nothing has called startForeground within 4000 ms of creation, the service
        // stops itself.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!foregroundStarted) {
                    stopSelf();
                }
            }
        }, 4000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (remoteViews != null) {
            remoteViews = null;
        }
        // Passing true removes the notification along with the foreground state.
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("HotNewsService", "----onStartCommand----");
        // Fetched on every start because showForegroundNotification uses it to create the channel.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        //记录foreground状态
        foregroundStarted = false;
        if (intent != null) {
            weatherData = (LeWeatherData) intent.getSerializableExtra("extra_weather");
            hotNewsBean = (LeHotNewsBean) intent.getSerializableExtra("extra_hotnews");
            // With both extras present the notification is built synchronously; if either is
            // missing, both are reloaded and replace the intent's values when the callback fires;
            // a null intent skips straight to the alarm.
            if (weatherData != null && hotNewsBean != null) {
                foregroundStarted = true;
                showForegroundNotification();
                Logger.debug("HotNewsService", "----startForeground----1");
            } else {
                HotNewsManager.INIT.loadWeather(new HotNewsManager.WeatherCallback() {
                    // A failed load does nothing here, so no notification is shown and the
                    // onCreate watchdog is left to stop the service.
                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onWeatherAndHotNewsLoaded(LeWeatherData weatherData, LeHotNewsBean hotNewsBean) {
                        // Fields are written on the callback's thread; the notification itself is
                        // built only after posting to the main looper.
                        LeHotNewsService.this.weatherData = weatherData;
                        LeHotNewsService.this.hotNewsBean = hotNewsBean;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Prevents a second build when a notification was already started
                                // for this start command.
                                if (!foregroundStarted) {
                                    showForegroundNotification();
                                    Logger.debug("HotNewsService", "----startForeground----2");
                                }
                            }
                        });
                    }

                    @Override
                    public void onHotNewsListLoaded(List<LeHotNewsBean> list) {

                    }
                });
            }
        }
        // Runs on every start, including a null intent, so the next scheduled run is queued each
        // time.
        HotNewsManager.scheduleHotNewsAlarm(LeHotNewsService.this);
        // Asks the system to restart with the last intent redelivered, so the weather and news
        // extras come back after the process is killed.
        return START_REDELIVER_INTENT;
    }

    @SuppressLint("WrongConstant")
    private void showForegroundNotification() {
        // Two layouts are kept: one for API levels below 26 and one for 26 and above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            remoteViews = new RemoteViews(getPackageName(), R.layout.layout_hot_new_notifity_s);
        } else {
            remoteViews = new RemoteViews(getPackageName(), R.layout.layout_hot_new_notifity_overo);
        }
        // Content is filled before click intents are attached; both act on the same RemoteViews
        // held in the field.
        updateContent();
        // Weather clicks are wired only when a district name exists, since it is passed to the
        // weather intent; the icon and its container share one PendingIntent.
        if (weatherData != null && !TextUtils.isEmpty(weatherData.districtcn)) {
            PendingIntent weatherIntent = HotNewsManager.INIT.createWeatherIntent(this, weatherData.districtcn);
            remoteViews.setOnClickPendingIntent(R.id.iv_hot_weather, weatherIntent);
            remoteViews.setOnClickPendingIntent(R.id.ll_hot_weather, weatherIntent);
        }
        // The news tag is always clickable; the title gets its own open intent only when a title
        // exists.
        PendingIntent hotIntent = HotNewsManager.INIT.createHotNewsIntent(this);
        remoteViews.setOnClickPendingIntent(R.id.iv_hot_news_tag, hotIntent);
        if (hotNewsBean != null && !TextUtils.isEmpty(hotNewsBean.title)) {
            PendingIntent openIntent = HotNewsManager.INIT.createOpenIntent(this, hotNewsBean.title);
            remoteViews.setOnClickPendingIntent(R.id.tv_hot_news_title, openIntent);
        }
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a duplicate, so this is safe
            // to repeat on each call.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(this, channelId);
            notification = builder
                    .setSmallIcon(R.drawable.ic_hot_news_notify)
                    .setCustomContentView(remoteViews)
                    .build();
            // FLAG_NO_CLEAR keeps the notification from being removed by a clear-all action.
            notification.flags |= Notification.FLAG_NO_CLEAR;
        } else {
            // Below API 26 there are no channels; minimum priority keeps it low in the shade and
            // auto-cancel removes it on tap.
            NotificationCompat.Builder compatBuilder = new NotificationCompat.Builder(this);
            notification = compatBuilder
                    .setSmallIcon(R.drawable.ic_hot_news_notify)
                    .setPriority(Notification.PRIORITY_MIN)
                    .setCustomContentView(remoteViews)
                    .setAutoCancel(true)
                    .build();
        }
        // Set before startForeground so a pending load callback sees it and does not rebuild.
        foregroundStarted = true;
        // The id is fixed at 2, so each call replaces the same notification rather than adding
        // another.
        startForeground(2, notification);
        cleanupNotificationChannel();
    }

    /** Sets the alarm that starts this service (HotNewsManager's) for its next run. */
    public static void start(Context context) {
        HotNewsManager.scheduleHotNewsAlarm(context);
    }

    /**
     * Acts on API 26 and above only, reporting notify_open or notify_close through
     * HotNewsManager.trackClick depending on whether notifications are enabled.
     */
    public static void reportNotificationState(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String action = PushIntentHandler.INIT.isNotificationEnabled(context) ? "notify_open" : "notify_close";
            HotNewsManager.trackClick(action);
        }
    }

    /**
     * Does nothing when both pieces of data are present; otherwise it fetches the
     * NotificationManager afresh and deletes the channel on API 26 and above.
     */
    private void cleanupNotificationChannel() {
        if (weatherData == null || hotNewsBean == null) {
            Logger.debug("HotNewsService", "----deleteNotificationChannel----");
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.deleteNotificationChannel(channelId);
            }
        }
    }

    private void updateContent() {
        // Returns early when no layout has been inflated yet.
        if (remoteViews == null) {
            return;
        }
        if (weatherData != null) {
            // A default weather icon is set first and replaced only when a weather index is
            // present, so an empty index still shows an icon.
            remoteViews.setImageViewResource(R.id.iv_hot_weather, R.drawable.ic_hot_notify_weather0);
            if (weatherData.current != null) {
                if (!TextUtils.isEmpty(weatherData.current.weatherIndex)) {
                    remoteViews.setImageViewResource(R.id.iv_hot_weather, HotNewsManager.INIT.getWeatherIcon(this, weatherData.current.weatherIndex));
                }
                if (!TextUtils.isEmpty(weatherData.current.temperature)) {
                    // Temperature is shown as given with a Celsius suffix, e.g. 23 becomes 23°C.
                    remoteViews.setTextViewText(R.id.tv_hot_weather_num, weatherData.current.temperature + "°C");
                }
                if (!TextUtils.isEmpty(weatherData.current.weather)) {
                    remoteViews.setTextViewText(R.id.tv_hot_weather_des, weatherData.current.weather);
                }
            }
            if (!TextUtils.isEmpty(weatherData.districtcn)) {
                remoteViews.setTextViewText(R.id.tv_hot_weather_location, weatherData.districtcn);
            }
        }
        // Each text is set only when non-empty, so missing values leave the layout's own text in
        // place.
        if (hotNewsBean != null && !TextUtils.isEmpty(hotNewsBean.title)) {
            remoteViews.setTextViewText(R.id.tv_hot_news_title, hotNewsBean.title);
            Logger.debug("HotNewsService", "----updateContent----");
        }
    }

}
