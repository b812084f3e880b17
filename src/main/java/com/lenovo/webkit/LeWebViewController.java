/*
 * Static facade over the WebSettingManager singleton and module start-up. Most methods forward
 * directly to WebSettingManager.getInstance(), translating the public ModuleType and UserAgents
 * enums into the AppSettings and WebSettingManager values they wrap. initlizationModule hands the
 * settings to ModuleLifeControl and adjusts the window format. onJustStarted re-applies the stored
 * cookie preference and defers the work to the UI thread only on its first call. Theme and
 * colour-override changes also reset the render target background to 0.
 */
package com.lenovo.webkit;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;

import com.lenovo.webkit.basic.AppSettings;
import com.lenovo.webkit.basic.ModuleJudger;
import com.lenovo.webkit.basic.ModuleLifeControl;
import com.lenovo.webkit.basic.WebSettingManager;
import com.lenovo.webkit.utils.UIUtils;
import com.lenovo.webkit.utils.WVLog;
import com.melsaro.webkit.WebView;

public class LeWebViewController {

    /**
     * Each constant wraps the AppSettings.ModuleType of the same name in mValue.
     */
    public static enum ModuleType {
        MODULE_UNDECIDED(AppSettings.ModuleType.MODULE_UNDECIDED),
        MODULE_ANDROID(AppSettings.ModuleType.MODULE_ANDROID),
        MODULE_MULTIVIEW(AppSettings.ModuleType.MODULE_MULTIVIEW),
        MODULE_MERCURY(AppSettings.ModuleType.MODULE_MERCURY);

        /**
         * Package-private; read by the LeAppSettings constructor to unwrap the choice.
         */
        AppSettings.ModuleType mValue;

        ModuleType(AppSettings.ModuleType value) {
            mValue = value;
        }
    }

    /**
     * Same wrapping for user agents: mWebUA carries the WebSettingManager.UserAgents value that
     * setUA and setCurrentUA pass on.
     */
    public static enum UserAgents {
        Android(WebSettingManager.UserAgents.Android),
        IPad(WebSettingManager.UserAgents.IPad),
        IPhone(WebSettingManager.UserAgents.IPhone),
        Desktop(WebSettingManager.UserAgents.Desktop),
        Phone(WebSettingManager.UserAgents.Phone);

        WebSettingManager.UserAgents mWebUA;

        UserAgents(WebSettingManager.UserAgents ua) {
            mWebUA = ua;
        }
    }

    /**
     * Accepts the public ModuleType and passes its wrapped AppSettings value to the superclass
     * constructor; it adds nothing else.
     */
    public static class LeAppSettings extends AppSettings {

        public LeAppSettings(String appName, String versionName, LeWebViewController.ModuleType moduleType) {
            super(appName, versionName, moduleType.mValue);
        }
    }

    /**
     * True until the first onJustStarted call. Because the field is static, the flag covers the
     * whole process, not one activity.
     */
    private static boolean mJustStarted = true;

    /**
     * Calls a static method of WebSettingManager rather than its instance, unlike the other
     * getters here.
     */
    public static boolean getAcceptCookieDefaultBool() {
        return WebSettingManager.getAcceptCookieDefaultBool();
    }

    public static void clearCache() {
        WebSettingManager.getInstance().clearCache();
    }

    public static void setEnableJavaScript(boolean enabled, boolean async) {
        WebSettingManager.getInstance().setEnableJavaScript(enabled, async);
    }

    public static boolean getEnableJavascript() {
        return WebSettingManager.getInstance().getEnableJavaScript();
    }

    public static void setImageMode(boolean noImage, boolean async) {
        WebSettingManager.getInstance().setImageMode(noImage, async);
    }

    public static boolean getIsLoadImage() {
        return WebSettingManager.getInstance().getIsLoadImage();
    }

    public static void setPrivateBrowsingEnable(boolean enabled, boolean async) {
        WebSettingManager.getInstance().setPrivateBrowsingEnable(enabled, async);
    }

    public static boolean getPrivateBrowsingEnable() {
        return WebSettingManager.getInstance().getPrivateBrowsingEnable();
    }

    public static void setRemoteDebugEnable(boolean enabled) {
        WebSettingManager.getInstance().setRemoteDebugEnable(enabled);
    }
    
    public static boolean getRemoteDebugEnable() {
        return WebSettingManager.getInstance().isRemoteDebugEnabled();
    }

    public static void clearPasswords() {
        WebSettingManager.getInstance().clearPasswords();
    }

    public static void setAcceptCookie(Context activity, boolean accept) {
        WebSettingManager.getInstance().setAcceptCookie(activity, accept);
    }

    /**
     * Unwraps newUA to its WebSettingManager value; async is passed through unchanged.
     */
    public static void setUA(UserAgents newUA, boolean async) {
        WebSettingManager.getInstance().setUA(newUA.mWebUA, async);
    }

    static public String getAndroidUA() {
        return WebSettingManager.getInstance().getAndroidUA();
    }

    /**
     * ModuleJudger is consulted only after ModuleLifeControl has run with appSettings.
     */
    public static void initlizationModule(Activity mainActivity, LeAppSettings appSettings) {
        ModuleLifeControl.initlizationModule(mainActivity, appSettings);
        if (ModuleJudger.getInstance().useMercury()) {
            // Only when useMercury() is true does the main window switch to a translucent pixel
            // format; otherwise its format is left as it was.
            mainActivity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        }
    }

    static public void setCurrentUA(WebView webView, UserAgents newUA) {
        WebSettingManager.getInstance().setCurrentUA(webView, newUA.mWebUA);
    }

    /**
     * Passes null instead of a WebView, unlike setCurrentUA, which targets one given view.
     */
    static public String getUAString() {
        return WebSettingManager.getInstance().getUAString(null);
    }

    /**
     * The first call clears mJustStarted and posts the cookie setup to the UI thread with delay 0.
     * Every later call applies it directly on the calling thread. Either way the value written is
     * WebSettingManager's own getAcceptCookie, so the stored preference is re-applied against
     * mainActivity rather than changed.
     */
    public static void onJustStarted(final Activity mainActivity) {
        // Copied into a local before mJustStarted is cleared, so the check below still sees the
        // first-call value and skips the direct call on that first run.
        boolean justStarted = mJustStarted;
        if (justStarted) {
            mJustStarted = false;
            UIUtils.postToUiThread(new Runnable() {
                @Override
                public void run() {
                    WVLog.d(4, "onJustStarted, new a webview");
                    WebSettingManager.getInstance().setAcceptCookie(mainActivity,
                            WebSettingManager.getInstance().getAcceptCookie());
                }
            }, 0);
        }
        if (!justStarted) {
            WebSettingManager.getInstance().setAcceptCookie(mainActivity,
                    WebSettingManager.getInstance().getAcceptCookie());
        }
    }

    public static void enableNightTheme(boolean enable) {
        WebSettingManager.getInstance().enableNightTheme(enable);
        // Resets the background colour to 0 after the theme change;
        // setOverrideWebContentsColorsEnabled does the same.
        LeWebViewController.setRenderTargetBackgroundColor(0);
    }

    public static void setOverrideWebContentsColorsEnabled(boolean enabled, int defaultTextColor,
            int defaultLinkColor) {
        WebSettingManager.getInstance().setOverrideWebContentsColorsEnabled(enabled,
                defaultTextColor, defaultLinkColor);
        LeWebViewController.setRenderTargetBackgroundColor(0);
    }

    public static void setUserInfo(String userInfo) {
        WebSettingManager.getInstance().setUserInfo(userInfo);
    }

    public static void setEnableCreateNewWindowByPage(boolean enable) {
        // The async argument is always true here, whereas most other setters let the caller
        // choose.
        WebSettingManager.getInstance().setEnableCreateNewWindowByPage(enable, true);
    }

    public static boolean isEnableCreateNewWindowByPage() {
        return WebSettingManager.getInstance().isEnableCreateWindowByPage();
    }

    public static void enableSpdy(boolean enable, boolean async) {
        WebSettingManager.getInstance().enableSpdy(enable, async);
    }

    public static boolean getEnableSpdy() {
        return WebSettingManager.getInstance().getEnableSpdy();
    }

    public static void enableSingleProcess(boolean enable, boolean async) {
        WebSettingManager.getInstance().enableSingleProcess(enable, async);
    }

    public static boolean getEnableSingleProcess() {
        return WebSettingManager.getInstance().getEnableSingleProcess();
    }
    
    public static void setTextSize(int value, boolean async) {
        WebSettingManager.getInstance().setTextSize(value, async);
    }
    
    public static void setEnableTextAutoSizing(boolean enable, boolean async, boolean refresh) {
        WebSettingManager.getInstance().setEnableTextAutoSizing(enable, async, refresh);
    }
    
    public static boolean getEnableTextAutoSizing() {
        return WebSettingManager.getInstance().getTextAutoSizing();
    }
    
    public static void setTopControlHeight(int height) {
        WebSettingManager.getInstance().setTopControlHeight(height);
    }

    public static void setRenderTargetBackgroundColor(int color) {
        WebSettingManager.getInstance().setRenderTargetBackgroundColor(color);
    }
}
