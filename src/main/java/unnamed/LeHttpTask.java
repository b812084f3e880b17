/*
 * Loads a parsed resource first through a cache loader (given a cache path and an asset path) and
 * then from the network, reporting each outcome through Callback2. The constructor wires an
 * anonymous NetworkTask and FileCacheLoader back into the subclass hooks. Both routes end in
 * parseContent, with isFromCacheFile telling them apart, and accepted network bytes are written
 * back through saveData. request() holds the network call until the cache load ends, using
 * cacheDone and pendingAction under the instance lock, while requestDirect goes straight out. A
 * static map shared by all instances records when each URL was last requested.
 */
package unnamed;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;

public abstract class LeHttpTask {

    public interface Callback2 {
        void onRequestSuccess(NetworkRequest task);

        void onSuccess();

        void onRequestFailed(NetworkRequest task);

        void onError();
    }

    /**
     * Keyed by URL, plus a null key that HashMap permits, holding the time given to
     * setLastRequestTime; guarded by its own monitor because every instance shares it.
     */
    private static final Map<String, Long> sLastRequestTimes = new HashMap<String, Long>();

    private NetworkTask httpTask;
    private FileCacheLoader cacheLoader;
    private Callback2 callback;
    /**
     * Simple name of the runtime subclass, handed to the network task through getTag.
     */
    private String tag = getClass().getSimpleName();

    private SafeRunnable pendingAction;
    /** The cache load has ended, with content or without (a failed load leaves isLoaded false). */
    private boolean cacheDone;

    public LeHttpTask(String targetUrl, String cachePath, String assertPath) {
        this(targetUrl, cachePath, assertPath, false, null);
    }

    public LeHttpTask(String targetUrl, String cachePath, String assertPath, boolean checkHead,
            String cookie) {
        this(targetUrl, cachePath, assertPath, checkHead, cookie, false, false, null);
    }

    public LeHttpTask(String targetUrl, String cachePath, String assertPath, boolean checkHead,
            String cookie, boolean modifiedCared, boolean expiredCared, ExpireTime expiresTime) {
        Log.d("LeHttpTask/mercury", "LeHttpTask: targetUrl=" + targetUrl + " cachePath=" + cachePath
                + " assertFile=" + assertPath + " checkHead=" + checkHead + " hasCookie=" + (cookie != null)
                + " modifiedCared=" + modifiedCared + " expiredCared=" + expiredCared
                + " expireTime=" + (expiresTime != null ? expiresTime.toString() : "null"));

        httpTask = new NetworkTask(targetUrl, null, checkHead, cookie, modifiedCared, expiredCared,
                expiresTime) {
            @Override
            protected void handleRequest(NetworkRequest task) {
                // A true return from the subclass replaces the default handling of the request
                // entirely.
                if (!LeHttpTask.this.interceptRequest(task)) {
                    super.handleRequest(task);
                }
            }

            @Override
            protected void prepareRequest(NetworkRequest task) {
                LeHttpTask.this.onPrepareRequest(task);
            }

            @Override
            public void onFinished(NetworkRequest task) {
                // When data was received but rejected, onReceiveData has already called
                // onRequestFailed, so the callback gets exactly one of onRequestSuccess or
                // onRequestFailed per finished request.
                if (received) {
                    if (LeHttpTask.this.onReceiveData(task, buffer.toByteArray())) {
                        super.onDataAccepted(task);
                        saveState();
                    }
                    release();
                } else {
                    if (callback != null) {
                        callback.onRequestFailed(task);
                    }
                }
                running = false;
            }

            @Override
            protected String getTag() {
                return tag;
            }
        };

        cacheLoader = new FileCacheLoader(cachePath, assertPath) {
            @Override
            public void onLoaded(String content, boolean useDefault) {
                // Cache content is parsed with a null task and isFromCacheFile true; only a
                // successful parse sets loaded, which request() checks.
                if (LeHttpTask.this.parseContent(null, content, true, useDefault)) {
                    LeHttpTask.this.afterCacheLoaded(null);
                    loaded = true;
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onError();
                    }
                }
                // The waiting request runs whether the cache parsed or not, so a bad or missing
                // cache never blocks the network fetch; it runs after the lock is released.
                SafeRunnable pending = finishCacheLoad();
                if (pending != null) {
                    pending.runSafely();
                }
            }

            @Override
            protected void onLoadFailed() {
                if (callback != null) {
                    callback.onError();
                }

                SafeRunnable pending = finishCacheLoad();
                if (pending != null) {
                    pending.runSafely();
                }
            }
        };
    }

    public void startLoad(int delay) {
        cacheLoader.loadDelayed(delay);
    }

    public void load() {
        startLoad(0);
    }

    public void request(final String timestamp, final boolean restoreStatus, final Object tag) {
        synchronized (this) {
            // Checked under the same lock finishCacheLoad takes, so a call racing with the end of
            // the cache load either sees cacheDone set or has its action picked up; only the
            // latest waiting request is kept, each new one replacing the last.
            if (!cacheDone && !cacheLoader.isLoaded()) {
                pendingAction = new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        // request real server data after cache loaded
                        noteRequest();
                        httpTask.request(timestamp, restoreStatus, tag);
                    }
                };
                return;
            }
            // Drops any action still waiting, so it does not fire a second time when
            // finishCacheLoad runs.
            pendingAction = null;
        }
        // Issued outside the lock so the network call does not hold the instance monitor.
        noteRequest();
        httpTask.request(timestamp, restoreStatus, tag);
    }

    /** Marks the cache load ended and hands over the request that waited for it, if any. */
    private synchronized SafeRunnable finishCacheLoad() {
        cacheDone = true;
        SafeRunnable pending = pendingAction;
        // Cleared so the action is handed out at most once, even if the loader reports completion
        // again.
        pendingAction = null;
        return pending;
    }

    public void requestDirect(final String timestamp, final boolean restoreStatus,
            final Object tag) {
        // Skips the wait for the cache load that request() applies, but the request time is still
        // recorded.
        noteRequest();
        httpTask.request(timestamp, restoreStatus, tag);
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    public void setUrl(String url) {
        if (httpTask != null) {
            httpTask.setUrl(url);
        }
    }

    protected boolean interceptRequest(NetworkRequest task) {
        return false;
    }

    /** The subclass's part of the request (method, headers, body); the request goes out either way. */
    protected boolean onPrepareRequest(NetworkRequest task) {
        return true;
    }

    /**
     * The receive path of data, from the network or handed in: content that parses is accepted,
     * cached (the raw bytes, so the cache file keeps the server's exact content) and reported;
     * true when it was accepted.
     */
    protected boolean onReceiveData(NetworkRequest task, byte[] data) {
        try {
            // A throw from decoding, parseContent or saveData is logged and falls through to the
            // failure report below.
            String content = new String(data, "utf-8");
            if (parseContent(task, content, false, false)) {
                saveData(task, data);
                if (callback != null) {
                    callback.onRequestSuccess(task);
                }
                return true;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        if (callback != null) {
            callback.onRequestFailed(task);
        }
        return false;
    }

    public boolean isRunning() {
        return httpTask.isBusy();
    }

    /** When a request last went to the URL, or else the time last set without a URL; 0 if never. */
    public static long getLastRequestTime(String url) {
        // Example: after setLastRequestTime(5000), a URL never requested returns 5000; once
        // noteRequest stamps that URL, its own time takes precedence.
        synchronized (sLastRequestTimes) {
            Long time = sLastRequestTimes.get(url);
            if (time == null) {
                time = sLastRequestTimes.get(null);
            }
            return time == null ? 0 : time;
        }
    }

    public static void setLastRequestTime(long time) {
        synchronized (sLastRequestTimes) {
            sLastRequestTimes.put(null, time);
        }
    }

    private void noteRequest() {
        synchronized (sLastRequestTimes) {
            // Stamped before the request goes out, under the task's current URL, so after setUrl
            // the time is recorded under the new key.
            sLastRequestTimes.put(httpTask.getUrl(), System.currentTimeMillis());
        }
    }

    /**
     * Called from the cache with a null task and isFromCacheFile true, and from the network with
     * the task and both flags false; true means the content was accepted.
     */
    protected abstract boolean parseContent(NetworkRequest task, String cacheFileData,
            boolean isFromCacheFile, boolean useDefault);

    protected boolean afterCacheLoaded(NetworkRequest request) {
        return true;
    }

    protected void saveData(NetworkRequest task, byte[] data) {
        // Overridable to change what gets cached; by default the raw bytes go to the cache loader
        // unchanged.
        cacheLoader.save(data);
    }

    public long getSize() {
        return httpTask.getSize();
    }
};
