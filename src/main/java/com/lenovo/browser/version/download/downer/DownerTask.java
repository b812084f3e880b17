package com.lenovo.browser.version.download.downer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.lenovo.browser.utils.ApkInstaller;
import com.lenovo.browser.version.download.DownloadConfig;
import com.lenovo.browser.version.download.DownloadException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.Md5Utils;

import unnamed.FileUtils;

/**
 * One file (the update package) fetched by DownerService: from its URL into its file, retried as often as the
 * config says, checked against its MD5, with a progress notification unless silent, a notification at the end
 * (notifyOnFinish) that opens the installer, and the installer opened at once with autoInstall. The listener hears
 * of it on the main thread, with the object the task was made for.
 */
public class DownerTask<T> {
    /** Codes of the DownloadException a stopped task reports. */
    public static final int ERROR_HTTP = 10001;
    public static final int ERROR_IO = 10002;
    public static final int ERROR_MD5 = 10003;
    public static final int ERROR_CANCELLED = 10004;
    private static final String CHANNEL_ID = "update";

    private final T mObject;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mUrl;
    private File mFile;
    private String mMd5;
    private String mTitle;
    private String mDescription;
    private Bitmap mLargeIcon;
    private boolean mNotifyOnFinish;
    private boolean mSilent;
    private boolean mAutoInstall;
    private boolean mShowProgress;
    private final boolean mDeleteOnFail;
    private final int mRetryCount;
    private DownloadListener mListener;
    private volatile boolean mCancelled;
    public int notificationId;

    public DownerTask(T object) {
        mObject = object;
        DownloadConfig config = DownloadConfig.getInstance();
        mNotifyOnFinish = config.notifyOnFinish;
        mSilent = config.silent;
        mAutoInstall = config.autoInstall;
        mShowProgress = config.showProgress;
        mDeleteOnFail = config.deleteOnFail;
        mRetryCount = Math.max(0, config.retryCount);
    }

    public DownerTask<T> setUrl(String url) {
        mUrl = url;
        notificationId = url == null ? 0 : url.hashCode();
        return this;
    }

    public DownerTask<T> setFile(File file) {
        mFile = file;
        return this;
    }

    public DownerTask<T> setMd5(String md5) {
        mMd5 = md5;
        return this;
    }

    public DownerTask<T> setTitle(String title) {
        mTitle = title;
        return this;
    }

    public DownerTask<T> setDescription(String description) {
        mDescription = description;
        return this;
    }

    public DownerTask<T> setLargeIcon(Bitmap icon) {
        mLargeIcon = icon;
        return this;
    }

    public DownerTask<T> setNotifyOnFinish(boolean notify) {
        mNotifyOnFinish = notify;
        return this;
    }

    public DownerTask<T> setSilent(boolean silent) {
        mSilent = silent;
        return this;
    }

    public DownerTask<T> setAutoInstall(boolean autoInstall) {
        mAutoInstall = autoInstall;
        return this;
    }

    public DownerTask<T> setShowProgress(boolean showProgress) {
        mShowProgress = showProgress;
        return this;
    }

    /**
     * Hands the task to DownerService; it is known under its URL until it ends.
     */
    public void start(Context context, DownloadListener listener) {
        mListener = listener;
        mCancelled = false;
        DownerService.tasks.put(mUrl, new WeakReference<DownerTask>(this));
        context.startService(new Intent(context, DownerService.class).putExtra(DownerService.EXTRA_TAG, mUrl));
    }

    public void cancel() {
        mCancelled = true;
    }

    /**
     * The download itself, on the service's thread.
     */
    void run(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, mTitle == null ? CHANNEL_ID : mTitle,
                    NotificationManager.IMPORTANCE_LOW));
        }
        int failure = 0;
        for (int attempt = 0; attempt <= mRetryCount; attempt++) {
            failure = fetch(context, nm);
            if (failure == 0 || mCancelled || failure == ERROR_MD5) {
                break;
            }
        }
        if (mCancelled && failure == 0) {
            failure = ERROR_CANCELLED;
        }
        DownerService.tasks.remove(mUrl);
        nm.cancel(notificationId);
        if (failure != 0) {
            if (mDeleteOnFail || failure == ERROR_MD5) {
                mFile.delete();
            }
            final DownloadException e = new DownloadException(failure);
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.onStop(mObject, e);
                }
            });
            return;
        }
        if (mNotifyOnFinish && !mSilent) {
            nm.notify(notificationId, builder(context)
                    .setContentText(mDescription)
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, notificationId, installIntent(),
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                    .build());
        }
        if (mAutoInstall) {
            ApkInstaller.installApk(context, mFile.getAbsolutePath());
        }
        post(new Runnable() {
            @Override
            public void run() {
                mListener.onComplete(mObject);
            }
        });
    }

    private Intent installIntent() {
        Uri uri = FileUtils.getContentUri(mFile);
        return new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri != null ? uri : Uri.fromFile(mFile), ApkInstaller.APK_MIME_TYPE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    private NotificationCompat.Builder builder(Context context) {
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setLargeIcon(mLargeIcon)
                .setContentTitle(mTitle);
    }

    private void post(Runnable r) {
        if (mListener != null) {
            mHandler.post(r);
        }
    }

    /** 0 when the file is fetched and checked, else the error code. */
    private int fetch(Context context, NotificationManager nm) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return ERROR_HTTP;
            }
            final DownloadConnection connection = new DownloadConnection(conn);
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.onConnected(connection);
                }
            });
            final long total = conn.getContentLengthLong();
            File dir = mFile.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            long current = 0;
            int shownPercent = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(mFile)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (mCancelled) {
                        return ERROR_CANCELLED;
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    final long done = current;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onProgress(total, done);
                        }
                    });
                    int percent = total > 0 ? (int) (current * 100 / total) : 0;
                    if (mShowProgress && !mSilent && percent != shownPercent) {
                        shownPercent = percent;
                        nm.notify(notificationId, builder(context).setContentText(mDescription)
                                .setOngoing(true).setProgress(100, percent, total <= 0).build());
                    }
                }
            }
            if (!TextUtils.isEmpty(mMd5) && !mMd5.equalsIgnoreCase(Md5Utils.getFileMd5(mFile))) {
                return ERROR_MD5;
            }
            return 0;
        } catch (IOException e) {
            return ERROR_IO;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
