/*
 * Holds one customization processor and forwards each home, bookmark, setting, dialog and
 * JavaScript hook to it. When the processor field is null, each method returns a fixed default
 * instead: mostly false or null, but true for showing the intro and for adding a bookmark.
 * Construction runs init, which does nothing and reports false while ENABLE is off. Otherwise init
 * detects the carrier and then sets up the processor. Release drops the single instance, and the
 * next getInstance builds a new one.
 */
package com.lenovo.browser.custom;

import android.content.Context;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.core.ui.LeSysAuthorityDialog;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.favorite.BookmarkAddView;
import com.lenovo.browser.settinglite.SettingItem;
import com.lenovo.browser.settinglite.SettingItem.ItemLayoutParams;
import com.lenovo.browser.window.HomeContentView;
import com.lenovo.webkit.LeWebView;

import java.util.List;

import com.lenovo.browser.database.LeBookmarkData;
import unnamed.MainPageStore.MainPageItem;

public class LeCustomManager extends LeBasicManager {
    /**
     * Gate for init; while it is false, neither carrier detection nor processor setup runs.
     */
    private static boolean ENABLE = false;
    private static LeCustomManager sInstance;
    /**
     * Target of every delegating method; null selects each method's default.
     */
    private CustomProcessor mProcessor;

    private LeCustomManager() {
        init();
    }

    /**
     * A new instance is made only when sInstance is null. That happens under a lock on the class,
     * with a second null check so two threads don't both build one. An existing instance is
     * returned whether or not reuse() holds.
     */
    public static LeCustomManager getInstance() {
        LeCustomManager instance = sInstance;
        if (instance != null && instance.reuse()) {
            return sInstance;
        }
        if (sInstance == null) {
            synchronized (LeCustomManager.class) {
                if (sInstance == null) {
                    sInstance = new LeCustomManager();
                }
            }
        }
        return sInstance;
    }

    private void initProcessor() {
    }

    /**
     * Static, so callers can release the home view without creating the manager; it returns false
     * when no manager exists.
     */
    public static boolean releaseHome(HomeContentView view) {
        if (sInstance != null) {
            return sInstance.releaseHomeView(view);
        }
        return false;
    }

    public boolean shouldHideAddToHome() {
        if (this.mProcessor != null) {
            return this.mProcessor.shouldHideAddToHome();
        }
        return false;
    }

    public boolean shouldInitExplorerEarly() {
        if (this.mProcessor != null) {
            return this.mProcessor.shouldInitExplorerEarly();
        }
        return false;
    }

    /**
     * True exactly when a processor is installed.
     */
    public boolean shouldCustomize() {
        if (this.mProcessor != null) {
            return true;
        }
        return false;
    }

    /**
     * Unlike most hooks, this defaults to true, so the intro shows when there is no processor.
     */
    public boolean shouldShowIntro() {
        if (this.mProcessor != null) {
            return this.mProcessor.shouldShowIntro();
        }
        return true;
    }

    public boolean loadDefaultPage() {
        if (this.mProcessor != null) {
            return this.mProcessor.loadDefaultPage();
        }
        return false;
    }

    public boolean shouldHandleHomeClick() {
        if (this.mProcessor != null) {
            return this.mProcessor.shouldHandleHomeClick();
        }
        return false;
    }

    public boolean refreshInHome() {
        if (this.mProcessor != null) {
            return this.mProcessor.refreshInHome();
        }
        return false;
    }

    @Override
    protected boolean onRelease() {
        // Clearing the singleton makes the next getInstance build and init a fresh manager.
        sInstance = null;
        return true;
    }

    public LeBookmarkData getBookmarkData() {
        if (this.mProcessor != null) {
            return this.mProcessor.getBookmarkData();
        }
        return null;
    }

    /**
     * Defaults to true, so with no processor the bookmark is allowed without changes to the view.
     */
    public boolean shouldAddBookmark(String title, String url, BookmarkAddView view) {
        if (this.mProcessor != null) {
            return this.mProcessor.shouldAddBookmark(title, url, view);
        }
        return true;
    }

    public boolean init() {
        if (!ENABLE) {
            return false;
        }
        // Carrier detection runs before processor setup.
        OperatorDetector.detect();
        initProcessor();
        return true;
    }

    public List<SettingItem> getSettingItemList(ItemLayoutParams params) {
        if (this.mProcessor != null) {
            return this.mProcessor.getSettingItems(params);
        }
        return null;
    }

    public LeSysAuthorityDialog createAuthorityDialog() {
        if (this.mProcessor != null) {
            return this.mProcessor.createAuthorityDialog();
        }
        return null;
    }

    public SettingItem createDefalutPageItem(ItemLayoutParams params) {
        if (this.mProcessor != null) {
            return this.mProcessor.createDefalutPageItem(params);
        }
        return null;
    }

    public boolean isZukCustom() {
        if (this.mProcessor != null) {
            return this.mProcessor.isZukCustom();
        }
        return false;
    }

    public boolean addHomeView(HomeContentView view) {
        if (this.mProcessor != null) {
            return this.mProcessor.addHomeView(view);
        }
        return false;
    }

    public boolean releaseHomeView(HomeContentView view) {
        if (this.mProcessor != null) {
            return this.mProcessor.releaseHomeView(view);
        }
        return false;
    }

    public boolean showAddBookmarkMenu(int mouseX, int mouseY) {
        if (this.mProcessor != null) {
            return this.mProcessor.showAddBookmarkMenu(mouseX, mouseY);
        }
        return false;
    }

    public boolean showToastToDownload(Context context, String url) {
        if (this.mProcessor != null) {
            return this.mProcessor.showToastToDownload(context, url);
        }
        return false;
    }

    public boolean adjustHomeGridItem(List<MainPageItem> applications) {
        if (this.mProcessor != null) {
            return this.mProcessor.adjustHomeGridItem(applications);
        }
        return false;
    }

    public boolean freshHomepage() {
        if (this.mProcessor != null) {
            return this.mProcessor.freshHomepage();
        }
        return false;
    }

    /**
     * Exposes the shared JS callback object to the page under the name "greentea" before asking
     * the processor to register. Without a processor, nothing is exposed and false is returned.
     */
    public boolean registerJsCallback(LeWebView webView) {
        if (this.mProcessor == null) {
            return false;
        }
        webView.addJSInterface(LeJsCallbacker.getInstance(), "greentea");
        return this.mProcessor.registerJsCallback();
    }

    /**
     * Returns true whenever a processor exists, even when webView is null and nothing is removed.
     */
    public boolean unregisterJsCallback(LeWebView webView) {
        if (this.mProcessor == null) {
            return false;
        }
        if (webView != null) {
            webView.removeJSInterface("greentea");
        }
        return true;
    }
}
