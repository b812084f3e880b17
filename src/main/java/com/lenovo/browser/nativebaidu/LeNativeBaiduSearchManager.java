package com.lenovo.browser.nativebaidu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ArrayAdapter;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.UrlConfig;

/**
 * Search and suggestions of the native search page. Suggestions come from the configured
 * suggestion address (UrlConfig baidu_sug, "%s" standing for the typed text), whose answer holds
 * the words as the array after "s:"; they fill the list model on the UI thread. Only the answer
 * to the latest text is kept.
 */
public class LeNativeBaiduSearchManager {

    static final String SEARCH_URL = "http://m.baidu.com/s?from=BAIDU_FROM_ID&word=";

    private static LeNativeBaiduSearchManager instance;

    private ArrayAdapter<String> listModel;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile String latestText;

    public static synchronized LeNativeBaiduSearchManager getInstance() {
        if (instance == null) {
            instance = new LeNativeBaiduSearchManager();
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.executor.shutdownNow();
            instance = null;
        }
    }

    public void init(Context context) {
        if (listModel == null) {
            listModel = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        }
    }

    public ArrayAdapter<String> getListModel() {
        return listModel;
    }

    public String buildSearchUrl(String text) {
        return SEARCH_URL + encode(text);
    }

    /** Asks for the suggestions of the text; the list shows them when they come. */
    public void search(final String text) {
        latestText = text;
        final String address = UrlConfig.getInstance().baiduSugUrl();
        if (address == null || executor.isShutdown()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<String> words = parseSuggestions(fetch(String.format(address, encode(text))));
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (text.equals(latestText) && listModel != null) {
                            listModel.clear();
                            listModel.addAll(words);
                        }
                    }
                });
            }
        });
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    private static String fetch(String address) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The words of an answer such as window.baidu.sug({q:"ab",p:false,s:["abc","abd"]}); */
    static List<String> parseSuggestions(String body) {
        List<String> words = new ArrayList<String>();
        if (body == null) {
            return words;
        }
        int key = body.indexOf("s:[");
        if (key < 0) {
            return words;
        }
        int end = body.indexOf(']', key);
        if (end < 0) {
            return words;
        }
        try {
            JSONArray array = new JSONArray(body.substring(key + 2, end + 1));
            for (int i = 0; i < array.length(); i++) {
                words.add(array.getString(i));
            }
        } catch (JSONException e) {
            words.clear();
        }
        return words;
    }
}
