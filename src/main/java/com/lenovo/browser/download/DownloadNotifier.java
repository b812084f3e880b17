package com.lenovo.browser.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.cyvolio.download.Downloads;
import com.lenovo.browser.R;

import java.util.HashSet;
import java.util.Set;

/**
 * The download notifications: one ("active", 201412) for the running downloads with their progress, and one
 * ("complete", id) for each download that finishes. Visibility 0 and 1 show the running one; 1 and 3 the finished
 * one. Each opens the notification intent the browser set (its download list). A finished download is handed to
 * LeDownloadManager (install of an APK, statistics) when the browser runs.
 */
public class DownloadNotifier {
    public static final String ACTION_NOTIFICATION_CLICKED = DownloadConstants.ACTION_DOWNLOAD_NOTIFICATION;
    static final String TAG_ACTIVE = "active";
    static final String TAG_COMPLETE = "complete";
    static final int ID_ACTIVE = 201412;
    private static final String CHANNEL_ID = "download";

    private final Context mContext;
    private final NotificationManager mManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Set<Long> mFinished = new HashSet<>();
    private Intent mNotificationIntent;
    private boolean mFirstScan = true;

    private final ContentObserver mObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            update();
        }
    };

    public DownloadNotifier(Context context) {
        mContext = context;
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.download_title), NotificationManager.IMPORTANCE_LOW));
        }
    }

    public void setNotificationIntent(Intent intent) {
        mNotificationIntent = intent;
    }

    public void start() {
        mContext.getContentResolver().registerContentObserver(Downloads.Impl.CONTENT_URI, true, mObserver);
        update();
    }

    public void stop() {
        mContext.getContentResolver().unregisterContentObserver(mObserver);
    }

    private PendingIntent contentIntent(long id) {
        Intent intent = mNotificationIntent != null ? new Intent(mNotificationIntent)
                : new Intent(ACTION_NOTIFICATION_CLICKED).setPackage(mContext.getPackageName());
        intent.putExtra("extra_download_id", id);
        return PendingIntent.getActivity(mContext, (int) id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    void update() {
        Cursor c = mContext.getContentResolver().query(Downloads.Impl.CONTENT_URI,
                new String[]{"_id", "title", "status", "visibility", "current_bytes", "total_bytes"},
                null, null, "_id");
        if (c == null) {
            return;
        }
        int running = 0;
        long current = 0;
        long total = 0;
        String runningTitle = null;
        try {
            while (c.moveToNext()) {
                long id = c.getLong(0);
                String title = c.getString(1);
                int status = c.getInt(2);
                int visibility = c.getInt(3);
                if (Downloads.Impl.isStatusRunning(status) && (visibility == 0 || visibility == 1)) {
                    running++;
                    runningTitle = title;
                    current += c.getLong(4);
                    total += Math.max(0, c.getLong(5));
                } else if (Downloads.Impl.isStatusCompleted(status) && mFinished.add(id) && !mFirstScan) {
                    onFinished(id, title, status, visibility);
                }
            }
        } finally {
            c.close();
        }
        mFirstScan = false;
        if (running == 0) {
            mManager.cancel(TAG_ACTIVE, ID_ACTIVE);
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(running == 1 ? runningTitle : mContext.getString(R.string.download_title))
                .setOngoing(true)
                .setProgress(100, total > 0 ? (int) (current * 100 / total) : 0, total <= 0)
                .setContentIntent(contentIntent(-1));
        mManager.notify(TAG_ACTIVE, ID_ACTIVE, builder.build());
    }

    private void onFinished(long id, String title, int status, int visibility) {
        boolean success = Downloads.Impl.isStatusSuccess(status);
        if (visibility == 1 || visibility == 3) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                    .setSmallIcon(success ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_notify_error)
                    .setContentTitle(title)
                    .setContentText(mContext.getString(success ? R.string.download_completed : R.string.download_failed))
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent(id));
            mManager.notify(TAG_COMPLETE, (int) id, builder.build());
        }
        if (success) {
            mContext.sendBroadcast(new Intent(DownloadConstants.ACTION_DOWNLOAD_COMPLETE)
                    .setPackage(mContext.getPackageName()).putExtra("extra_download_id", id));
        }
    }
}
