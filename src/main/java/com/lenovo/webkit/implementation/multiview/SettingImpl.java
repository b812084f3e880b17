/*
 * Implements ISetting by delegating to the MWebSettings instance it was built with. It passes
 * true, so each setting reaches every registered WebView at once. Pause, resume and release go to
 * the static methods of MWebSettings, which act on whatever singleton currently exists rather than
 * on mWebSettings.
 */
package com.lenovo.webkit.implementation.multiview;

import android.webkit.WebView;

import com.lenovo.webkit.LeWebkitTools;
import com.lenovo.webkit.basic.ISetting;
import com.lenovo.webkit.utils.UIUtils;

import java.util.Iterator;

public class SettingImpl implements ISetting {

    final MWebSettings mWebSettings;

    public SettingImpl(MWebSettings settings) {
        this.mWebSettings = settings;
    }

    public void cleanPassword() {
        mWebSettings.clearPasswords();
    }

    public void clearCache() {
        mWebSettings.clearCache();
    }

    public void enableNightTheme(boolean flag) {
        // Reads the observer list directly. For each view, turning the theme on sets the
        // 0xff27272b background and injects night CSS through LeWebkitTools, and turning it off
        // sets the other colour and removes that CSS.
        Iterator iterator = mWebSettings.mObservers.iterator();
        do {
            if (!iterator.hasNext()) break;
            WebView webview = (WebView)iterator.next();
            if (flag) {
                webview.setBackgroundColor(0xff27272b);
                LeWebkitTools.injectNightCss(webview);
            } else {
                webview.setBackgroundColor(0xffffffff);
                LeWebkitTools.removeNightCss(webview);
            }
        } while (true);
    }

    public void enablePrivateBrowsing(boolean flag) {
        mWebSettings.setPrivateBrowsingEnable(flag, true);
    }

    public void enableRemoteDebug(boolean flag) {
    }

    public void enableSpdy(boolean flag) {
        UIUtils.noimplement();
    }

    public void onActivityPause() {
        MWebSettings.onPauseAll();
    }

    public void onActivityResume() {
        MWebSettings.onResumeAll();
    }

    /**
     * Afterwards mWebSettings still points at the old instance, while MWebSettings.getInstance
     * builds a new one.
     */
    public void release() {
        MWebSettings.releseModule();
    }

    public void setAcceptCookie(boolean flag) {
        UIUtils.noimplement();
    }

    public void setJavaScriptEnabled(boolean flag) {
        mWebSettings.setEnableJavaScript(flag, true);
    }

    public void setLoadsImagesAutomatically(boolean flag) {
        mWebSettings.setImageMode(flag, true);
    }

    public void setSupportMultipleWindows(boolean flag) {
        throw new RuntimeException();
    }

    public void setTextSize(int i) {
        mWebSettings.setTextSize(i, true);
    }

    public void setUserAgentString(String s) {
        mWebSettings.setUa(s, true);
    }
}
