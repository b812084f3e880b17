package com.evtatra.wifi.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Fetches a small text page (the network check answers "OK..." when the internet is reachable);
 * may be executed again for each check.
 */
public class ConfigFetcher {

    private final String url;
    private final ResponseCallback<String> callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ConfigFetcher(Context context, String url, ResponseCallback<String> callback) {
        this.url = url;
        this.callback = callback;
    }

    public void execute() {
        HttpRequest.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String text = null;
                String error = null;
                try {
                    text = HttpRequest.post(url, null);
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                }
                final String result = text;
                final String failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(failure);
                        }
                    }
                });
            }
        });
    }
}
