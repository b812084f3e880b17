/*
 * Coordinates reader mode: it listens for web page events 309 and 319, injects scripts into the
 * current page, and turns the JSON that event 309 carries into an article shown in a lazily
 * created ReadModeView. A reader button click, or an external intent for a .txt file, first shows
 * the view and then either starts detection or loads the file. A 319 event restarts detection
 * while the reader view is focused; otherwise it only refreshes the title bar. On title receipt,
 * ReadModeHostList decides whether the DOM listener script is injected. Releasing the manager
 * clears the singleton together with the asset cache and the host list.
 */
package com.lenovo.browser.readmode;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.explornic.ScreenshotHelper;
import com.lenovo.webkit.LeWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LeReadModeManager extends LeBasicManager implements LeJsCallbacker.WebpageEventListener {

    /**
     * Cleared in onRelease, so the next getInstance call builds a new manager, and that manager
     * registers its listeners again.
     */
    private static LeReadModeManager sInstance;
    /**
     * Defaults to false, so onReceivedTitle injects nothing until setEnabled(true) is called.
     */
    private static boolean sEnabled = false;
    private ReadModeView mReadModeView;
    /**
     * The same bridger is handed to ReadModeView, so the toolbar's back and share actions use the
     * exit action that showReadModeView stored here.
     */
    private ReadModeBridger mReadModeBridger = new ReadModeBridger();

    private LeReadModeManager() {
        LeJsCallbacker.getInstance().register(309, this);
        LeJsCallbacker.getInstance().register(319, this);
    }

    public static LeReadModeManager getInstance() {
        if (sInstance != null && sInstance.reuse())
            return sInstance;
        // Double-checked creation under the class lock, so concurrent first calls build only one
        // instance.
        if (null == sInstance)
            synchronized (LeReadModeManager.class) {
                if (null == sInstance)
                    sInstance = new LeReadModeManager();
            }
        return sInstance;
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static boolean isShowing() {
        return ReadModeView.isReadModeFocused();
    }

    /**
     * Returns null unless the current feature target is a ReadModeView.
     */
    public static LeWebView findWebView() {
        View child = LeControlCenter.getInstance().getCurrFeatureTarget();
        if (child == null || !(child instanceof ReadModeView)) {
            return null;
        }

        return ScreenshotHelper.findExploreView(child);
    }

    public static void checkUpdate() {
        ReadModeHostList.checkUpdate();
    }

    public boolean on3rdInvoking(Intent intent) {
        String url = intent.getData().toString();
        // Only URIs ending in ".txt" are handled, compared after lowercasing with the default
        // locale; any other URI returns false and opens nothing.
        if (url.toLowerCase(Locale.getDefault()).endsWith(".txt")) {
            return openTextFile(url);
        } else {
            return false;
        }
    }

    private boolean openTextFile(final String path) {
        showReadModeView();
        // The view is shown first, and the file page is built 100 ms later on the main looper.
        new Handler(Looper.getMainLooper()).postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                try {
                    String filePath = URLDecoder.decode(path, "utf-8");
                    if (filePath.startsWith("file://")) {
                        filePath = filePath.substring("file://".length());
                    }
                    ReadModeFilePage page = new ReadModeFilePage(filePath);

                    showReadModePage(page);

                } catch (UnsupportedEncodingException e) {
                    Logger.error(e);
                }
            }
        }, 100);
        // Returns true at once, before the delayed task has built the page.
        return true;

    }

    public void onReachingReadModeViewBottom() {
        mReadModeBridger.evaluateScript(ReadModeAssets.getGoNextScript());
    }

    public void onReadModeButtonClick() {
        showReadModeView();
        startDetect();
    }

    public void onReceivedTitle(String title, String url) {
        if (!isEnabled())
            return;

        // The DOM listener is injected only when reader mode is enabled and the page's host is in
        // the downloaded list.
        if (!ReadModeHostList.isHostAllowed(url))
            return;

        mReadModeBridger.evaluateScript(ReadModeAssets.getDomListenerScript());
    }

    private void showReadModeView() {
        if (mReadModeView == null) {
            mReadModeView = new ReadModeView(sContext, mReadModeBridger);
        }
        mReadModeBridger.showFullPage(mReadModeView);
    }

    private void startDetect() {
        mReadModeBridger.evaluateScript(ReadModeAssets.getReadModeScript());
    }

    private void onDetectFinish(String data) {
        try {
            JSONObject json = new JSONObject(data);
            ReadModeArticle page = new ReadModeDetectedPage(
                    json.getString("url"),
                    json.getString("title"),
                    json.getString("content"),
                    json.getBoolean("hasNext"));

            // Drops results for a URL that is no longer the current one, for example when
            // detection finishes after the user has navigated away.
            if (!page.getUrl().equals(mReadModeBridger.getCurrentUrl2())) {
                return;
            }

            // Results are shown only while a ReadModeView is the focused feature; otherwise they
            // are discarded.
            if (isShowing()) {
                showReadModePage(page);
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
    }

    private void showReadModePage(ReadModeArticle page) {
        // If the view was already entered, the page is updated in place; otherwise it is loaded.
        // Both paths reset the view's shown flag.
        if (mReadModeView.isShowing()) {
            mReadModeView.updatePage(page);
        } else {
            mReadModeView.loadPage(page);
        }
    }

    @Override
    protected boolean onRelease() {
        sInstance = null;
        ReadModeAssets.resetCache();
        ReadModeHostList.reset();
        return true;
    }

    @Override
    public String onWebpageEvent(LeWebView webView, int type, String data) {

        switch (type) {
            case 309:
                onDetectFinish(data);
                break;
            case 319:
                onDOMReady();
                break;
        }

        // Every event type gets an empty string back, including types that are not handled.
        return "";
    }

    private void onDOMReady() {
        String url = mReadModeBridger.getCurrentUrl2();
        // Null or empty current URL means there is no page to detect on, so nothing happens.
        if (url == null || url.isEmpty())
            return;

        if (ReadModeView.isReadModeFocused()) {
            startDetect();
        } else {
            mReadModeBridger.refreshTitlebar();
        }
    }
}
