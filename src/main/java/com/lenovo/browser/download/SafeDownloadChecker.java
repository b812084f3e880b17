package com.lenovo.browser.download;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the safe-download service (the URL the intercept settings give) for the app store's download of a file of
 * the given size. Its answer {"appDownloadInfo":"...","packageName":"..."} goes to onSuccess on the UI thread; a
 * failed request to onFailed.
 */
public class SafeDownloadChecker {
    private final String mUrl;
    private final int mSize;
    private final Callback mCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onFailed();

        void onSuccess(Info info);
    }

    public static class Info {
        public String appDownloadInfo;
        public String packageName;
    }

    public SafeDownloadChecker(String url, int size, Callback callback) {
        mUrl = url;
        mSize = size;
        mCallback = callback;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Info info = check();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (info == null) {
                            mCallback.onFailed();
                        } else {
                            mCallback.onSuccess(info);
                        }
                    }
                });
            }
        }, "SafeDownloadChecker").start();
    }

    Info check() {
        HttpURLConnection conn = null;
        try {
            String url = mUrl + (mUrl.contains("?") ? "&" : "?") + "size=" + mSize;
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            Info info = new Info();
            info.appDownloadInfo = json.optString("appDownloadInfo", null);
            info.packageName = json.optString("packageName", null);
            return info;
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
