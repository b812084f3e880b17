package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.DeviceUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * One server address fetched on request, in the background. request appends its parameters to
 * the address (through the URL processor the start installs), lets the subclass prepare the
 * request (prepareRequest), sends it and reads the answer; parseResponse decides whether the data
 * is accepted, and the callback then hears onReceiveSuccess, or onRequestFail.
 * <p>
 * With modifiedCared the server is asked only for data newer than the last accepted
 * (If-Modified-Since; a 304 leaves the data as it was); with expiredCared a request within the
 * ExpireTime of the last accepted data is not sent. That state is kept per getTag().
 */
public class NetworkTask {

    public interface NetworkTaskCallback {
        void onReceiveHeadSuccess();

        void onReceiveSuccess(byte[] data);

        void onRequestFail();
    }

    /** Rewrites every request address (adds the browser's parameters) and gives its cookie. */
    public interface LogListener {
        String processUrl(String url);

        String getCookieHeader();
    }

    private static final String STATE_PREFS = "network_task_state";

    private static LogListener sLogListener;

    private String url;
    private final boolean checkHead;
    private final String cookie;
    private final boolean modifiedCared;
    private final boolean expiredCared;
    private final ExpireTime expireTime;

    private NetworkTaskCallback callback;
    private Map<String, String> headerParam;

    protected ByteArrayOutputStream buffer;
    /** The last response brought data. */
    protected boolean received;
    /** The last response's data was accepted. */
    protected boolean updated;
    protected volatile boolean running;

    private long size;
    private boolean notModified;
    private String lastModified;
    private String pendingModified;
    private long lastUpdateTime;

    public NetworkTask(String url) {
        this(url, null, false, null, false, false, null);
    }

    /**
     * @param postData unused by GET tasks; a task that posts sets its body in prepareRequest
     * @param checkHead the callback hears onReceiveHeadSuccess only for a 2xx status when true,
     *        for any status otherwise
     */
    public NetworkTask(String url, String postData, boolean checkHead, String cookie, boolean modifiedCared,
            boolean expiredCared, ExpireTime expireTime) {
        this.url = url;
        this.checkHead = checkHead;
        this.cookie = cookie;
        this.modifiedCared = modifiedCared;
        this.expiredCared = expiredCared;
        this.expireTime = expireTime;
    }

    public static void setLogListener(LogListener listener) {
        sLogListener = listener;
    }

    public void setCallback(NetworkTaskCallback callback) {
        this.callback = callback;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setHeaderParam(Map<String, String> headers) {
        this.headerParam = headers;
    }

    /** The headers every request of the browser carries: its cookie, when the start gave one. */
    protected Map<String, String> getDefaultHeaderParam() {
        Map<String, String> headers = new HashMap<String, String>();
        if (sLogListener != null && !TextUtils.isEmpty(sLogListener.getCookieHeader())) {
            headers.put("Cookie", sLogListener.getCookieHeader());
        }
        return headers;
    }

    /** The size in bytes of the last data received. */
    public long getSize() {
        return size;
    }

    public boolean isBusy() {
        return running;
    }

    /** The key of this task's saved state and of its log lines. */
    protected String getTag() {
        return getClass().getName();
    }

    /**
     * Sends the request in the background unless one is running; params is appended to the
     * address. restoreStatus reads the saved freshness state first; tag is handed on in the
     * NetworkRequest.
     */
    public void request(String params, boolean restoreStatus, Object tag) {
        synchronized (this) {
            if (running) {
                return;
            }
            running = true;
        }
        if (restoreStatus) {
            restoreState();
        }
        if (expiredCared && !isExpired()) {
            Logger.debug(getTag(), "data still fresh, no request");
            running = false;
            return;
        }
        final NetworkRequest request = new NetworkRequest(buildUrl(params), tag);
        LeThreadCore.getInstance().post(new SafeRunnable() {
            @Override
            public void runSafely() {
                try {
                    handleRequest(request);
                } finally {
                    running = false;
                }
            }
        });
    }

    private String buildUrl(String params) {
        String full = url == null ? "" : url;
        if (!TextUtils.isEmpty(params)) {
            if (params.startsWith("?") || params.startsWith("&")) {
                full = full.contains("?") ? full + "&" + params.substring(1) : full + "?" + params.substring(1);
            } else {
                full = full + (full.contains("?") ? "&" : "?") + params;
            }
        }
        if (sLogListener != null) {
            String processed = sLogListener.processUrl(full);
            if (processed != null) {
                full = processed;
            }
        }
        return full;
    }

    private boolean isExpired() {
        if (expireTime == null || lastUpdateTime == 0) {
            return true;
        }
        return System.currentTimeMillis() - lastUpdateTime >= expireTime.get(DeviceUtils.getNetworkType());
    }

    /** The subclass's part of the request: its method, headers and body. */
    protected void prepareRequest(NetworkRequest request) {
    }

    /** The status code of the answer, as soon as it is known (on the background thread). */
    public void onResponseCode(NetworkRequest request, int statusCode) {
    }

    /** The answer's headers are in: request.getConnection() gives them (on the background thread). */
    public void onReceiveHeaders(NetworkRequest request) {
    }

    /** Whether the data received is accepted; the subclass reads it here. */
    protected boolean parseResponse(byte[] data, NetworkRequest request) {
        return true;
    }

    /** Sends the request and reads the answer (on the background thread), then onFinished. */
    protected void handleRequest(NetworkRequest request) {
        received = false;
        notModified = false;
        buffer = new ByteArrayOutputStream();
        if (headerParam != null) {
            request.addHeaders(headerParam);
        }
        if (!TextUtils.isEmpty(cookie)) {
            request.addHeader("Cookie", cookie);
        }
        if (modifiedCared && lastModified != null) {
            request.addHeader("If-Modified-Since", lastModified);
        }
        prepareRequest(request);
        try {
            int code = request.connect();
            onResponseCode(request, code);
            onReceiveHeaders(request);
            boolean ok = code >= 200 && code < 300;
            if (callback != null && (ok || !checkHead)) {
                callback.onReceiveHeadSuccess();
            }
            if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                notModified = true;
            } else if (ok) {
                request.readBody(buffer);
                size = buffer.size();
                received = true;
                pendingModified = request.getConnection().getHeaderField("Last-Modified");
            } else {
                Logger.debug(getTag(), "http " + code + " " + request.getUrl());
            }
        } catch (IOException e) {
            Logger.debug(getTag(), "request failed: " + e);
        } finally {
            request.disconnect();
        }
        onFinished(request);
    }

    /**
     * Hands the result on: accepted data to onReceiveSuccess, an unchanged answer (304) to
     * nobody, anything else to onRequestFail.
     */
    public void onFinished(NetworkRequest request) {
        if (received) {
            byte[] data = buffer.toByteArray();
            if (parseResponse(data, request)) {
                if (pendingModified != null) {
                    lastModified = pendingModified;
                }
                onDataAccepted(request);
                saveState();
                if (callback != null) {
                    callback.onReceiveSuccess(data);
                }
            } else if (callback != null) {
                callback.onRequestFail();
            }
        } else if (!notModified && callback != null) {
            callback.onRequestFail();
        }
        release();
    }

    /** Notes the time of data that was accepted, for expiredCared. */
    protected void onDataAccepted(NetworkRequest request) {
        updated = true;
        lastUpdateTime = System.currentTimeMillis();
    }

    private SharedPreferences statePrefs() {
        Context context = CoreContext.sContext;
        return context == null ? null : context.getSharedPreferences(STATE_PREFS, Context.MODE_PRIVATE);
    }

    protected void saveState() {
        SharedPreferences prefs = statePrefs();
        if (prefs != null) {
            prefs.edit().putString(getTag() + ".modified", lastModified)
                    .putLong(getTag() + ".time", lastUpdateTime).apply();
        }
    }

    private void restoreState() {
        SharedPreferences prefs = statePrefs();
        if (prefs != null) {
            lastModified = prefs.getString(getTag() + ".modified", null);
            lastUpdateTime = prefs.getLong(getTag() + ".time", 0);
        }
    }

    /** Drops the received data. */
    protected void release() {
        buffer = null;
    }
}
