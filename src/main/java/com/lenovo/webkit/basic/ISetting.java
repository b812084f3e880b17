/*
 * Per-engine settings and housekeeping: mirrors the activity callbacks of IModuleLife and adds
 * cookie, cache, password, privacy, text, image, JavaScript, theme and debugging switches.
 */
package com.lenovo.webkit.basic;

public interface ISetting {

    void onActivityResume();

    void onActivityPause();

    void onActivityStart();

    void onActivityStop();

    void release();

    void setUserInfo(String userInfo);

    /**
     * Unlike CookieMananagerFactory.setAcceptCookie, takes no Context.
     */
    void setAcceptCookie(boolean accept);

    void cleanPassword();

    void enablePrivateBrowsing(boolean enabled);

    void clearCache();

    void setEnableTextAutoSizing(boolean enabled);

    void setTextSize(int percent);

    void setUserAgentString(String ua);

    void setLoadsImagesAutomatically(boolean enabled);

    void setEnabledTextFitColumnToScreen(boolean enabled);

    void setJavaScriptEnabled(boolean enabled);

    void enableSpdy(boolean enabled);

    void enableNightTheme(boolean enabled);

    void enableRemoteDebug(boolean enabled);

    void setEnableCreateNewWindowByPage(boolean enabled);

    void setEnableAutoHideTopControl(boolean enabled);

    void setRenderTargetBackgroundColor(int color);

    /**
     * Sets the override flag together with the foreground and link colors as int values.
     */
    void setOverrideWebContentsColorsEnabled(boolean enabled, int foreground_color, int link_color);
}
