/*
 * Reads the read-mode scripts, blank page and CSS from the app assets on first use and keeps each
 * one in a static field for the life of the process. clearCache drops all of them, so the next
 * getter reads its asset again. getBodyOffsetStyle is built anew on every call.
 */
package com.lenovo.browser.readmode;

import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.data.LeFileHelper;
import com.lenovo.browser.theme.ThemeDimens;

public class LeReadModeResources extends CoreContext {
    private static String goNextScript = null;
    private static String blankPage = null;
    private static String scrollListenerScript = null;
    private static String domListenerScript = null;
    private static String appendPageScript = null;
    private static String adjustFontScript = null;
    private static String readModeScript = null;
    private static String readModeStyle = null;
    private static String nightStyle = null;

    /**
     * Uses sContext from CoreContext, so that context must be set before any getter is called.
     */
    private static String readAsset(String file) {
        return LeFileHelper.readAsset(sContext, file);
    }

    /**
     * Clears every cached field, so each next getter reads its asset again.
     */
    public static void clearCache() {
        goNextScript = null;
        blankPage = null;
        scrollListenerScript = null;
        domListenerScript = null;
        appendPageScript = null;
        adjustFontScript = null;
        readModeScript = null;
        readModeStyle = null;
        nightStyle = null;
    }

    /**
     * If readAsset returns null, the field stays null and the asset is read again on the next
     * call; every getter below works this way.
     */
    public static String getGoNextScript() {
        if (goNextScript == null) {
            goNextScript = readAsset("readmode/go_next.js");
        }
        return goNextScript;
    }

    public static String getBlankPage() {
        if (blankPage == null) {
            blankPage = readAsset("readmode/blank.html");
        }
        return blankPage;
    }

    public static String getScrollListenerScript() {
        if (scrollListenerScript == null) {
            scrollListenerScript = readAsset("readmode/scroll_listener.js");
        }
        return scrollListenerScript;
    }

    public static String getDomListenerScript() {
        if (domListenerScript == null) {
            domListenerScript = readAsset("readmode/dom_listener.js");
        }
        return domListenerScript;
    }

    public static String getAppendPageScript() {
        if (appendPageScript == null) {
            appendPageScript = readAsset("readmode/append_page.js");
        }
        return appendPageScript;
    }

    public static String getAdjustFontScript() {
        if (adjustFontScript == null) {
            adjustFontScript = readAsset("readmode/adjust_font.js");
        }
        return adjustFontScript;
    }

    public static String getReadModeScript() {
        if (readModeScript == null) {
            readModeScript = readAsset("readmode/readmode.js");
        }
        return readModeScript;
    }

    public static String getNightStyle() {
        if (nightStyle == null) {
            nightStyle = readAsset("css/night.css");
        }
        return nightStyle;
    }

    public static String getReadModeStyle() {
        if (readModeStyle == null) {
            readModeStyle = readAsset("readmode/readmode.css");
        }
        return readModeStyle;
    }

    /**
     * The title-bar height in pixels is divided by the screen density to get CSS pixels, and the
     * cast drops the fraction: 144px at density 3.0 gives "margin-top: 48px;".
     */
    public static String getBodyOffsetStyle() {
        return String.format("body { position: absolute; margin-top: %dpx;}",
                (int) (ThemeDimens.getTitlebarHeight() / sContext.getResources().getDisplayMetrics().density));
    }
}
