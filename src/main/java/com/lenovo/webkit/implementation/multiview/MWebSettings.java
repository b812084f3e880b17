/*
 * Keeps one process-wide list of live WebViews and pushes browser settings to all of them.
 * MultiView registers its WebView through addObserver when it is built. Setters such as
 * setTextSize, setUa and setEnableJavaScript then walk that list, while setupDefaultSettings gives
 * a single view its starting configuration from WebSettingManager. SettingImpl exposes these
 * operations as ISetting. The static onPauseAll, onResumeAll and releseModule act on whatever
 * singleton exists at the time.
 */
package com.lenovo.webkit.implementation.multiview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import com.lenovo.webkit.basic.ISetting;
import com.lenovo.webkit.basic.WebSettingManager;
import com.lenovo.webkit.utils.UIUtils;
import com.lenovo.webkit.utils.WVLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("NewApi")
public class MWebSettings {

    private static MWebSettings sInstance = null;
    private Context mAppContext;
    private SettingImpl mSettingImpl;
    /**
     * Raw list of registered WebViews that every bulk setter and SettingImpl.enableNightTheme
     * iterate; addObserver never adds null.
     */
    ArrayList mObservers = null;

    private MWebSettings(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to an Activity; its directories later back the database, geolocation and app
        // cache paths.
        mAppContext = context.getApplicationContext();
        mObservers = new ArrayList();
        mSettingImpl = new SettingImpl(this);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the context argument
     * matters only on that first call.
     */
    public synchronized static MWebSettings getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MWebSettings(context);
        }
        return sInstance;
    }

    /**
     * Does nothing before the first getInstance or after releseModule; onResumeAll mirrors this
     * with onResume.
     */
    public static void onPauseAll() {
        if (sInstance != null) {
            for (WebView webView : (ArrayList<WebView>) sInstance.mObservers) {
                webView.onPause();
            }
        }
    }

    public static void onResumeAll() {
        if (sInstance != null) {
            for (WebView webView : (ArrayList<WebView>) sInstance.mObservers) {
                webView.onResume();
            }
        }
    }

    // Sets the hidden page cache capacity through reflection.
    private void reflectPageCacheTo(WebSettings settings, int i) {
        Method method = null;
        try {
            method = settings.getClass().getDeclaredMethod("setPageCacheCapacity", new Class[] {
                Integer.TYPE
            });
            method.setAccessible(true);
            // Any failure, including a runtime settings class that does not itself declare
            // setPageCacheCapacity (getDeclaredMethod ignores superclasses), is printed and
            // swallowed, so setup continues.
            method.invoke(settings, Integer.valueOf(i));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e2) {
            e2.printStackTrace();
        } catch (IllegalAccessException e3) {
            e3.printStackTrace();
        } catch (InvocationTargetException e4) {
            e4.printStackTrace();
        }
    }

    private void reflectPrivateBrowsingEnable(WebSettings settings, boolean flag) {
    }

    /**
     * Drops only the singleton: existing views keep their settings, and the next getInstance
     * starts with an empty observer list.
     */
    public static void releseModule() {
        sInstance = null;
    }

    /**
     * Buckets the level: 1 to 29 gives SMALLER, 30 to 59 gives NORMAL, and anything else,
     * including 0 and negatives, gives LARGER. For example, 45 maps to NORMAL and 60 maps to
     * LARGER.
     */
    private WebSettings.TextSize mapIntToTextSize(int i) {
        WebSettings.TextSize textSize;
        if (i <= 0 || i >= 30) {
            if (i < 30 || i >= 60) {
                textSize = WebSettings.TextSize.LARGER;
            } else {
                textSize = WebSettings.TextSize.NORMAL;
            }
        } else {
            textSize = WebSettings.TextSize.SMALLER;
        }
        return textSize;
    }

    protected void addObserver(WebView webView) {
        if (webView == null) {
            return;
        }
        mObservers.add(webView);
    }

    public void clearCache() {
        WVLog.d("call clearCache");
        WebView webView = null;
        // Walks to the end so that only the most recently registered view is kept; with no
        // observers, nothing is cleared.
        for (Iterator iterator = mObservers.iterator(); iterator.hasNext();) {
            webView = (WebView)iterator.next();
        }

        if (webView != null)
            webView.clearCache(true);
    }

    /**
     * Works on the app's WebViewDatabase rather than on a view, clearing saved logins, HTTP auth
     * credentials and form data.
     */
    public void clearPasswords() {
        WebViewDatabase webViewDatabase = WebViewDatabase.getInstance(mAppContext);
        webViewDatabase.clearUsernamePassword();
        webViewDatabase.clearHttpAuthUsernamePassword();
        webViewDatabase.clearFormData();
    }

    public ISetting getSetting() {
        return mSettingImpl;
    }

    protected void removeObserver(WebView webView) {
        if (mObservers.contains(webView)) mObservers.remove(webView);
    }

    /**
     * When the second flag is true, the value is applied to every registered view; when it is
     * false, no view changes and UIUtils.noimplement is called. setImageMode, setTextSize and
     * setUa follow the same pattern.
     */
    public void setEnableJavaScript(boolean flag, boolean flag1) {
        if (flag1) {
            Iterator iterator = mObservers.iterator();
            while (iterator.hasNext()) {
                ((WebView)iterator.next()).getSettings().setJavaScriptEnabled(flag);
            }
        } else {
            UIUtils.noimplement();
        }
    }

    public void setImageMode(boolean flag, boolean flag1) {
        if (flag1) {
            Iterator iterator = mObservers.iterator();
            while (iterator.hasNext()) {
                ((WebView)iterator.next()).getSettings().setLoadsImagesAutomatically(flag);
            }
        } else {
            UIUtils.noimplement();
        }
    }

    public void setPrivateBrowsingEnable(boolean flag, boolean flag1) {
        if (flag1) {
            Iterator iterator = mObservers.iterator();
            while (iterator.hasNext()) {
                reflectPrivateBrowsingEnable(((WebView)iterator.next()).getSettings(), flag);
            }
        } else {
            UIUtils.noimplement();
        }
    }

    public void setSupportMultiWindow(WebView webview, boolean flag) {
        webview.getSettings().setSupportMultipleWindows(flag);
    }

    public void setTextSize(int i, boolean flag) {
        if (flag) {
            Iterator iterator = mObservers.iterator();
            while (iterator.hasNext()) {
                ((WebView)iterator.next()).getSettings().setTextSize(mapIntToTextSize(i));
            }
        } else {
            UIUtils.noimplement();
        }
    }

    public void setUa(String s, boolean flag) {
        if (flag) {
            Iterator iterator = mObservers.iterator();
            while (iterator.hasNext()) {
                ((WebView)iterator.next()).getSettings().setUserAgentString(s);
            }
        } else {
            UIUtils.noimplement();
        }
    }

    /**
     * Called once per view. Image, JavaScript, user agent, private browsing and text size are read
     * from WebSettingManager, not taken from earlier calls to the bulk setters here.
     */
    protected void setupDefaultSettings(WebView webview) {
        WebSettingManager webSettingManager = WebSettingManager.getInstance();
        WebSettings webSettings = webview.getSettings();
        webSettings.setLightTouchEnabled(false);
        webSettings.setNeedInitialFocus(false);
        webSettings.setLoadsImagesAutomatically(webSettingManager.getIsLoadImage());
        webSettings.setJavaScriptEnabled(webSettingManager.getEnableJavaScript());
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= 14) {
            webSettings.setDisplayZoomControls(false);
        }

        webSettings.setDefaultTextEncodingName("GBK");
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.NORMAL);
        webSettings.setGeolocationEnabled(true);

        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setAppCacheEnabled(true);

        Context outer = mAppContext;
        // getDir with mode 0 creates each directory under the app's private data area if it is
        // missing, so the paths exist before WebSettings is pointed at them.
        String s = outer.getDir("databases", 0).getPath();
        String s1 = outer.getDir("geolocation", 0).getPath();
        String s2 = outer.getDir("appcache", 0).getPath();
        webSettings.setGeolocationDatabasePath(s1);
        webSettings.setDatabasePath(s);
        webSettings.setAppCachePath(s2);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        // Requests a page cache of 20 through reflection; if the method is absent, this call has
        // no effect.
        reflectPageCacheTo(webSettings, 20);
        webSettings.setUserAgentString(webSettingManager.getUAString());
        webSettings.setSupportMultipleWindows(true);
        reflectPrivateBrowsingEnable(webSettings, webSettingManager.getPrivateBrowsingEnable());
        webSettings.setTextSize(mapIntToTextSize(webSettingManager.getTextSize()));
    }

    protected void syncObserver() {
    }
}
