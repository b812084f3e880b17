package com.evtatra.wifi.http;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A POST to a wifi server: params go in the query, content is the body; the JSON reply is read
 * as the given class and handed to the callback (when there is one) on the main thread.
 */
public class HttpRequest<T> {

    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    static final int TIMEOUT_MS = 15000;

    private final String url;
    private final String content;
    private final Class<T> resultClass;
    private final ResponseCallback<T> callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public HttpRequest(Context context, String url, Map<String, String> params, String content, Class<T> resultClass,
            ResponseCallback<T> callback) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        this.url = builder.build().toString();
        this.content = content;
        this.resultClass = resultClass;
        this.callback = callback;
    }

    public void execute() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = post(url, content);
                    deliver(new Gson().fromJson(body, resultClass), null);
                } catch (Exception e) {
                    deliver(null, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    private void deliver(final T result, final String error) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(error);
                }
            }
        });
    }

    static String post(String url, String content) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (content != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(content.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            return buffer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
