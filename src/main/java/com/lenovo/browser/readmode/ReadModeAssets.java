/*
 * Lazily loads each reader-mode script, HTML page and stylesheet from the app assets on its first
 * request and keeps it in a static field for later calls. resetCache nulls every field, so the
 * next getter reads its asset again. The body margin style is built fresh on each call because it
 * depends on the current display metrics and title-bar height.
 */
package com.lenovo.browser.readmode;

import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.theme.ThemeDimens;

import unnamed.FileUtils;

public class ReadModeAssets extends CoreContext {
    private static String goNextScript;
    private static String blankHtml;
    private static String scrollListenerScript;
    private static String domListenerScript;
    private static String appendPageScript;
    private static String adjustFontScript;
    private static String readModeScript;
    private static String readModeCss;
    private static String nightCss;

    public static String getGoNextScript() {
        if (goNextScript == null)
            goNextScript = loadAsset("readmode/go_next.js");

        return goNextScript;
    }

    public static String getBlankHtml() {
        if (blankHtml == null)
            blankHtml = loadAsset("readmode/blank.html");

        return blankHtml;
    }

    public static String getScrollListenerScript() {
        if (scrollListenerScript == null)
            scrollListenerScript = loadAsset("readmode/scroll_listener.js");

        return scrollListenerScript;
    }

    public static String getDomListenerScript() {
        if (domListenerScript == null)
            domListenerScript = loadAsset("readmode/dom_listener.js");

        return domListenerScript;
    }

    public static String getAppendPageScript() {
        if (appendPageScript == null)
            appendPageScript = loadAsset("readmode/append_page.js");

        return appendPageScript;
    }

    public static String getAdjustFontScript() {
        if (adjustFontScript == null)
            adjustFontScript = loadAsset("readmode/adjust_font.js");

        return adjustFontScript;
    }

    public static String getReadModeScript() {
        if (readModeScript == null)
            readModeScript = loadAsset("readmode/readmode.js");

        return readModeScript;
    }

    public static String getNightCss() {
        if (nightCss == null)
            nightCss = loadAsset("css/night.css");

        return nightCss;
    }

    public static String getReadModeCss() {
        if (readModeCss == null)
            readModeCss = loadAsset("readmode/readmode.css");

        return readModeCss;
    }

    /**
     * Divides the title-bar height by the display density and truncates: a height of 170 at
     * density 3.0 gives 56.67, which yields "margin-top: 56px".
     */
    public static String getBodyMarginStyle() {
        float density = sContext.getResources().getDisplayMetrics().density;
        int topPaddingPx = (int) (ThemeDimens.getTitlebarHeight() / density);
        return String.format("body { position: absolute; margin-top: %dpx;}", topPaddingPx);
    }

    private static String loadAsset(String name) {
        return FileUtils.readAssetText(sContext, name);
    }

    /**
     * Called from LeReadModeManager.onRelease. Every field must be listed here, or a stale copy of
     * that asset would outlive the release.
     */
    public static void resetCache() {
        goNextScript = null;
        blankHtml = null;
        scrollListenerScript = null;
        domListenerScript = null;
        appendPageScript = null;
        adjustFontScript = null;
        readModeScript = null;
        readModeCss = null;
        nightCss = null;
    }
}
