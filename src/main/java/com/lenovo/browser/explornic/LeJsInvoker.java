package com.lenovo.browser.explornic;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.data.LeFileHelper;
import com.lenovo.webkit.LeWebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Native-to-page calls: runs scripts (given text or asset files) in a page, sends the page the
 * green-tea events, and keeps the scripts injected into each loading page.
 */
public class LeJsInvoker {

    private static final String TAG = "LeJsInvoker";

    /** Asset scripts read once. */
    private static final Map<String, String> sAssetCache = new HashMap<String, String>();
    private static final List<JsInjector> sInjectors = new ArrayList<JsInjector>();

    private LeJsInvoker() {
    }

    /** Whether a registered script should go into the page now. */
    public interface InjectCondition {
        boolean shouldInject();
    }

    /**
     * One script injected into every loading page: the given text, else the asset file; only into
     * pages whose URL matches urlPattern (all pages when null), and while the condition holds.
     */
    public static class JsInjector {
        private final String content;
        private final String assetFile;
        private final Pattern urlPattern;
        private final InjectCondition condition;
        private final boolean wrap;

        public JsInjector(String content, String assetFile, String urlPattern, InjectCondition condition,
                boolean wrap) {
            this.content = content;
            this.assetFile = assetFile;
            this.urlPattern = urlPattern == null ? null : Pattern.compile(urlPattern);
            this.condition = condition;
            this.wrap = wrap;
        }

        boolean inject(LeWebView webView, String url) {
            if (condition != null && !condition.shouldInject()) {
                return false;
            }
            if (urlPattern != null && (url == null || !urlPattern.matcher(url).find())) {
                return false;
            }
            if (content != null) {
                return injectJsContent(webView, content, wrap);
            }
            if (assetFile != null) {
                return injectJsFile(webView, assetFile, wrap);
            }
            return false;
        }
    }

    public static void registerJsInjector(JsInjector injector) {
        synchronized (sInjectors) {
            sInjectors.add(injector);
        }
    }

    /**
     * The loading task that puts each script registered so far into the page once a load. The task takes them over:
     * the browser registers its scripts again before it makes the next task (after a restart of its activity).
     */
    public static LeExploreManager.LoadingTask createJsTask() {
        final List<JsInjector> injectors;
        synchronized (sInjectors) {
            injectors = new ArrayList<JsInjector>(sInjectors);
            sInjectors.clear();
        }
        return new LeExploreManager.LoadingTask() {
            @Override
            public boolean execute(LeWebView webview, String url, boolean fromStart) {
                if (webview == null || !super.execute(webview, url, fromStart)) {
                    return false;
                }
                for (JsInjector injector : injectors) {
                    injector.inject(webview, url);
                }
                return true;
            }
        };
    }

    /**
     * Runs the script in the page; with wrap, inside its own function so that its names stay out
     * of the page's globals.
     */
    public static boolean injectJsContent(LeWebView webView, String script, boolean wrap) {
        if (webView == null || script == null || script.length() == 0) {
            return false;
        }
        if (wrap) {
            script = "(function(){" + script + "\n})();";
        }
        webView.evaluateJavascript(script, null);
        return true;
    }

    /** Runs the script of an asset file (for example js/night.js) in the page. */
    public static boolean injectJsFile(LeWebView webView, String assetFile, boolean wrap) {
        String script;
        synchronized (sAssetCache) {
            script = sAssetCache.get(assetFile);
            if (script == null) {
                script = LeFileHelper.readAsset(LeBasicContainer.sContext, assetFile);
                if (script == null) {
                    Logger.error(TAG, "no script " + assetFile);
                    return false;
                }
                sAssetCache.put(assetFile, script);
            }
        }
        return injectJsContent(webView, script, wrap);
    }

    /** Tells the page that an app was added: onAppAdded(json). */
    public static void notifyAppAdded(LeWebView webView, String json, boolean wrap) {
        injectJsContent(webView, "onAppAdded(" + json + ");", wrap);
    }

    /** Sends the page a green-tea event: onGreenTeaEvent(event, 'data'). */
    public static void invokeGreenTeaEvent(LeWebView webView, int event, String eventData, boolean debug) {
        String script = "onGreenTeaEvent(" + event + ", " + JSONObject.quote(eventData == null ? "" : eventData) + ");";
        if (debug) {
            Logger.debug(TAG, script);
        }
        injectJsContent(webView, script, false);
    }
}
