package com.lenovo.browser.fireworks.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.lenovo.browser.core.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches the card images of the fireworks feed. Images already in memory are handed over at once;
 * the others are fetched and scaled down on worker threads. While paused (the list is flinging)
 * requests wait and are started when loading resumes.
 */
public class LeImageLoader {
    private static LeImageLoader sInstance;

    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final List<LeFireworksImageRequest> pending = new ArrayList<LeFireworksImageRequest>();
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private boolean paused;

    public static synchronized LeImageLoader getInstance() {
        if (sInstance == null) {
            sInstance = new LeImageLoader();
        }
        return sInstance;
    }

    public void load(final LeFireworksImageRequest request) {
        if (request.url == null || request.url.length() == 0) {
            deliverError(request);
            return;
        }
        Bitmap cached = memoryCache.get(request.url);
        if (cached != null) {
            request.listener.onUiImageLoaded(cached, request.token);
            return;
        }
        synchronized (pending) {
            if (paused) {
                pending.add(request);
                return;
            }
        }
        start(request);
    }

    public void setPaused(boolean paused) {
        List<LeFireworksImageRequest> resumed = null;
        synchronized (pending) {
            this.paused = paused;
            if (!paused && !pending.isEmpty()) {
                resumed = new ArrayList<LeFireworksImageRequest>(pending);
                pending.clear();
            }
        }
        if (resumed != null) {
            for (LeFireworksImageRequest request : resumed) {
                load(request);
            }
        }
    }

    private void start(final LeFireworksImageRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = decode(fetch(request.url), request.maxWidth, request.maxHeight);
                } catch (Exception e) {
                    Logger.error(e);
                }
                if (bitmap == null) {
                    deliverError(request);
                    return;
                }
                memoryCache.put(request.url, bitmap);
                request.listener.onWorkerImageLoaded(bitmap, request.token);
            }
        });
    }

    private void deliverError(final LeFireworksImageRequest request) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                request.listener.onImageLoadError(request.url, request.token);
            }
        });
    }

    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    // Decodes at the largest power-of-two reduction that still covers maxWidth x maxHeight.
    static Bitmap decode(byte[] data, int maxWidth, int maxHeight) {
        if (data == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        while (maxWidth > 0 && maxHeight > 0
                && options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
