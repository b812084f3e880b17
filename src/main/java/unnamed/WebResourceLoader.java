/*
 * Wraps a ResourceManager and relays events to one LoaderCallback. Construction builds an
 * interceptor and the manager, then registers itself with the manager. Each notify method forwards
 * to the callback only when one is set and does nothing otherwise. The interceptor asks the
 * manager to resolve a URL and, on a match, posts the resolved URL to the callback on the main
 * thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.lenovo.browser.core.SafeRunnable;

public class WebResourceLoader {

    public static boolean enabled;
    private ResourceManager loader;
    String url;
    protected ResourceInterceptor interceptor;
    private LoaderCallback callback;
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    public WebResourceLoader(Context context, String prefix, String cacheableDirs, String baseDirectory, boolean isDebug, ExpireTime networkTime) {
        init(context, prefix,cacheableDirs, baseDirectory, isDebug, networkTime);
    }

    private void init(Context context, String prefix,String cacheableDir, String baseDirectory, boolean isDebug, ExpireTime networkTime) {
        url = null;
        // Safe to build before the manager exists, because the interceptor reads loader only when
        // shouldIntercept runs.
        interceptor = createInterceptor();
        loader = new ResourceManager(context, prefix, cacheableDir, baseDirectory, isDebug, networkTime);
        loader.register(this);
    }

    /**
     * The listener goes into a static holder, so it applies to every loader, not just this one.
     */
    public static void setLogListener(NetworkTask.LogListener logListener) {
        LogHolder.listener = logListener;
    }

    private ResourceInterceptor createInterceptor() {
        return new ResourceInterceptor() {
            @Override
            public boolean shouldIntercept(String url) {
                // Null means the manager has nothing for this URL, so the request passes through.
                final String jsUrl = loader.resolve(url);
                if (jsUrl != null) {
                    // Deliver the resolved url to the callback on the main thread
                    new Handler(Looper.getMainLooper()).post(new SafeRunnable() {
                        @Override
                        public void runSafely() {
                            if (callback != null)
                                callback.onIntercepted(jsUrl);
                        }
                    });
                    // Returns at once. The callback fires later on the main thread, and it reads
                    // the callback field then, so it uses whatever callback is set at that moment.
                    return true;
                }
                return false;
            }
        };
    }

    public void release() {
        if (loader != null) {
            loader.release();
        }
    }

    public void notifyPageEvent(String url, String host, String event, String faultCode,
                                String faultDescription) {
        if (callback != null)
            callback.onPageEvent(url, host, event, faultCode, faultDescription);
    }

    public void notifyRequest(NetworkRequest request) {
        if (callback != null)
            callback.onRequest(request);
    }

    /**
     * Only one callback is kept: a new one replaces the old, and null silences all notifications.
     */
    public void setCallback(LoaderCallback callback) {
        this.callback = callback;
    }

    /**
     * Delegates straight to the manager's intercept and does not go through the interceptor field.
     */
    public boolean shouldIntercept(String url) {
        return loader.intercept(url);
    }

    /**
     * Returns the manager's result, or false when there is no manager.
     */
    public boolean setEnabled(boolean enabled) {
        if (loader != null) {
            return loader.setEnabled(enabled);
        }
        return false;
    }

    public void notifyCompleted() {
        if (callback != null)
            callback.onCompleted();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public interface LoaderCallback {

        void onPageEvent(String url, String host, String event, String faultCode,
                         String faultDescription);

        void onRequest(NetworkRequest request);

        void onCompleted();

        void onIntercepted(String url);
    }
}
