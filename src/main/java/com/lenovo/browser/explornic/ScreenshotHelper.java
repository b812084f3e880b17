/*
 * Finds the LeWebView tagged "explore_view" inside a view tree and either asks it for a screenshot
 * or waits for it to become ready. requestSnapshot packs the web view and callback into a
 * PendingSnapshot and sends message 1 to the static readyHandler. While isReady() is false,
 * readyHandler re-queues that object every 33 ms and counts attempts. Once the view is ready, or
 * no view was given, onReady is posted to the main looper; past 2000 attempts, about 66 seconds,
 * polling stops and no callback is made.
 */
package com.lenovo.browser.explornic;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;

import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.webkit.LeWebView;

public class ScreenshotHelper {
    /**
     * Built with no explicit looper, so it runs on the looper of the thread that first initializes
     * this class.
     */
    static Handler readyHandler = new Handler(){

        @Override
        public void handleMessage(Message message) {
            if (message.what == 1 && message.obj != null && message.obj instanceof PendingSnapshot) {
                PendingSnapshot pending = (PendingSnapshot)message.obj;
                if (pending.retryCount > 2000) {
                    return;
                }
                // poll until the web view is ready, then notify the callback
                if (pending.webView != null) {
                    ++pending.retryCount;
                    if (!pending.webView.isReady()) {
                        // Re-sends the same PendingSnapshot, so retryCount keeps growing across
                        // attempts.
                        Message retry = this.obtainMessage(1, pending);
                        readyHandler.sendMessageDelayed(retry, 33L);
                        return;
                    }
                }
                ScreenshotHelper.postCallback(pending.callback);
            }
        }
    };

    /**
     * Returns false, without calling the callback, when no explore view is found.
     */
    public static boolean takeScreenshot(View view, boolean flag, final ValueCallback<Uri> valueCallback) {
        LeWebView webView = ScreenshotHelper.findExploreView(view);
        if (webView != null) {
            Log.i("Test", "get snap function:");
            // The wrapper passes the uri on unchanged, null included, so the caller is called back
            // whether or not a uri arrives.
            webView.showScreenshot2(flag, new ValueCallback<Uri>(){

                @Override
                public void onReceiveValue(Uri uri) {
                    if (uri != null) {
                        valueCallback.onReceiveValue(uri);
                        return;
                    }
                    valueCallback.onReceiveValue(null);
                }
            });
        }
        return webView != null;
    }

    @Deprecated
    public static boolean takeScreenshotOrRun(View view, boolean flag, SafeRunnable safeRunnable) {
        return ScreenshotHelper.checkExploreViewInternal(view, flag, safeRunnable, false);
    }

    /**
     * Returns true without running anything when an explore view exists; otherwise runs
     * safeRunnable, if given, and returns false.
     */
    private static boolean checkExploreViewInternal(View view, boolean flag, SafeRunnable safeRunnable, boolean extraFlag) {
        if (ScreenshotHelper.findExploreView(view) != null) {
            return true;
        }
        if (safeRunnable != null) {
            safeRunnable.runSafely();
        }
        return false;
    }

    public static LeWebView findExploreView(View view) {
        if (view == null) {
            return null;
        }
        // findViewWithTag checks the view itself as well as its descendants; a tagged view that is
        // not a LeWebView counts as absent.
        View found = view.findViewWithTag("explore_view");
        if (found != null && found instanceof LeWebView) {
            return (LeWebView)found;
        }
        return null;
    }

    public static boolean hasExploreView(View view) {
        boolean present = ScreenshotHelper.findExploreView(view) != null;
        return present;
    }

    private static void postCallback(final SnapshotCallback snapshotCallback) {
        // Each call posts to the main looper, so onReady runs there whatever thread readyHandler
        // uses; a null callback makes the post do nothing.
        new Handler(Looper.getMainLooper()).post(new SafeRunnable(){

            @Override
            public void runSafely() {
                if (snapshotCallback != null) {
                    snapshotCallback.onReady();
                    return;
                }
            }
        });
    }

    public static void requestSnapshot(LeWebView leWebView, SnapshotCallback snapshotCallback) {
        PendingSnapshot pendingSnapshot = new PendingSnapshot();
        pendingSnapshot.webView = leWebView;
        pendingSnapshot.callback = snapshotCallback;
        // The first readiness check runs as soon as readyHandler takes the message; a null
        // leWebView skips polling and posts the callback at once.
        readyHandler.obtainMessage(1, pendingSnapshot).sendToTarget();
    }

    public static interface SnapshotCallback {
        public void onReady();
    }

    static class PendingSnapshot {
        SnapshotCallback callback;
        int retryCount = 0;
        LeWebView webView;
    }

}
