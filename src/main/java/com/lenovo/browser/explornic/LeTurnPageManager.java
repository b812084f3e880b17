/*
 * Turns the currently showing web page up or down one page for the volume keys or a button. The
 * singleton reads two boolean preferences: one gates handleButton and one is reported by
 * shouldHandleVolumnKey for callers to check before calling the key handlers, which do not check
 * it themselves.
 */
package com.lenovo.browser.explornic;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.LePrimitiveType;

import unnamed.PrefValue;

public class LeTurnPageManager extends LeBasicContainer {
    public static final String KEY_TURN_PAGE_BUTTON = "turn_page_button";

    public static final String KEY_TURN_PAGE_VOLUMN = "turn_page_volumn";

    private static LeTurnPageManager sInstance;

    private LeTurnPageManager() {

    }

    /**
     * Double-checked lazy creation under the class lock; sInstance is not volatile.
     */
    public static LeTurnPageManager getInstance() {
        if (null == sInstance) {

            synchronized (LeTurnPageManager.class) {
                if (null == sInstance) {
                    sInstance = new LeTurnPageManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Up pages up and down pages down; false means no explore wrapper is showing, so callers can
     * let the key fall through.
     */
    private boolean turnPage(boolean isVolumeUp) {
        LeExploreManager curExploreWrapper = LeControlCenter.getInstance().getCurrShowingExploreWrapper();
        if (curExploreWrapper != null) {
            if (isVolumeUp) {
                curExploreWrapper.getExploreView().pageUp(false);
                return true;
            } else {
                curExploreWrapper.getExploreView().pageDown(false);
                return true;
            }
        } else
            return false;
    }

    /**
     * Returns false without paging when the "turn_page_button" preference is not enabled.
     */
    public boolean handleButton(boolean isVolumeUp) {
        PrefValue pref = new PrefValue(LePrimitiveType.BOOLEAN, KEY_TURN_PAGE_BUTTON, false);
        if (!pref.isEnabled())
            return false;

        return turnPage(isVolumeUp);
    }

    /**
     * Key down pages down and key up pages up, both ignoring whether a page was turned.
     */
    public void handleVolumnKeyDown() {
        turnPage(false);
    }

    public void handleVolumnKeyUp() {
        turnPage(true);
    }

    public boolean shouldHandleVolumnKey() {
        PrefValue pref = new PrefValue(LePrimitiveType.BOOLEAN, KEY_TURN_PAGE_VOLUMN, false);
        if (pref.isEnabled())
            return true;
        return false;
    }


}
