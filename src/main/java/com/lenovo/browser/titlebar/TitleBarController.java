/*
 * Lazily created singleton that forwards visibility and button state to the view given to
 * setTitleBar; every method does nothing until one is set, and release drops the instance, so the
 * next getInstance starts without a view.
 */
package com.lenovo.browser.titlebar;

/**
 * 持有搜索建议视图,提供控制其建议状态及历史/热搜显示的方法
 */
public class TitleBarController {

    private HistoryAndHotSearchView titleBar;
    private static TitleBarController sInstance = null;

    public static TitleBarController getInstance() {
        synchronized (TitleBarController.class) {
            if (sInstance == null) {
                sInstance = new TitleBarController();
            }
        }
        return sInstance;
    }

    public static void release() {
        sInstance = null;
    }

    public void setTitleBar(HistoryAndHotSearchView titleBar) {
        this.titleBar = titleBar;
    }

    /**
     * Both visibility setters first pass false, false to setSuggestState, then change their own
     * section.
     */
    public void setSuggestVisible(boolean visible) {
        if (titleBar != null) {
            titleBar.setSuggestState(false, false);
            titleBar.getSelf().setHistoryVisible(visible);
        }
    }

    public void setHotDataVisible(boolean visible) {
        if (titleBar != null) {
            titleBar.setSuggestState(false, false);
            titleBar.getSelf().setHotSearchVisible(visible);
        }
    }

    public void setButtonsClickable(boolean back, boolean forward) {
        if (titleBar != null) {
            titleBar.setSuggestState(back, forward);
        }
    }

    public void reset() {
    }
}
