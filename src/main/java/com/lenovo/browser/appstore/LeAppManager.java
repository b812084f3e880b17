/*
 * Bridges the lite-app web pages and the browser through JavaScript events. registerAppCallback
 * registers one listener for ids 10 to 13. Adding an app parses a JSON list, saves each entry,
 * puts it on the home page, tells the current page, and fetches its icon, which later refreshes
 * the home page. Starting an app parses one entry and, on the UI thread, opens a lite app or falls
 * back to a plain navigation. The data event returns the apps as JSON. loadAppWeblite owns the
 * single LiteAppLoader, whose intercepted pages open in new windows. Desktop shortcut steps depend
 * on ADD_TO_DESKTOP.
 */
package com.lenovo.browser.appstore;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.lenovo.browser.LeApplication;
import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.PackageHolder;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.LeTask;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.explornic.LeJsInvoker;
import com.lenovo.browser.favorite.BookmarkAddView;
import com.lenovo.browser.favorite.LeBookmarkManager;
import com.lenovo.browser.global.LeLauncherHelper;
import com.lenovo.browser.home.right.main.HomeItem;
import com.lenovo.browser.home.right.main.LeMainPageManager;
import com.lenovo.browser.lite.LeLiterActivity;
import com.lenovo.webkit.LeWebView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CoverLoader;
import unnamed.FileUtils;
import unnamed.NetworkRequest;
import unnamed.WebResourceLoader;

public class LeAppManager extends LeBasicContainer {

    private static final boolean DEBUG = false;

    public static final String ASSERT_URL = "file:///android_asset/weblite/liteapp_domain/liteapp";
    public static final String LOCAL_URL = "file:///data/data/com.lenovo.browser/files/data/weblite/apps.example/liteapp";

    public static final String ACTION_LITE_LAUCHER = PackageHolder.packageName + ".action.LITE_LAUNCHER";
    /**
     * Never assigned in this class, so it stays false. As a result, addAppToDesktop with a bitmap
     * returns at once, startApp skips the shortcut, and genAllAppsData lists the home page apps.
     */
    private static boolean ADD_TO_DESKTOP = false;

    /**
     * Null until loadAppWeblite runs, and isLiteappUrl returns false while it is null.
     */
    private static LiteAppContainer.LiteAppLoader sAppWeblite;

    /**
     * Handler for JS_EVENT_ADD_APP. If the list fails to parse, it is ignored, and each entry goes
     * through tryAddApp.
     */
    private static void addApp(String data) {
        List<AppEntry> items = AppEntryJson.parseList(data);
        if (items == null) {
            return;
        }
        for (final AppEntry item : items) {
            tryAddApp(item);
        }
    }

    private static void addAppToBrowerHome(AppEntry entry, String icon, String iconPath) {
        LeMainPageManager.getInstance().insertMainPageApp(entry.name, entry.targetUrl, icon, iconPath);
    }

    /**
     * Makes a shortcut only when the icon file at iconPath decodes. Without the icon, nothing is
     * added.
     */
    private static void addAppToDesktop(AppEntry entry) {
        Bitmap bm = FileUtils.decodeBitmapFile(entry.iconPath);
        if (bm == null) {
            return;
        }
        Intent invokeIntent = formDesktopInvokeIntent(entry);
        ApkUtils.addShortcut(sActivity, entry.name, bm, invokeIntent);
    }

    private static void addAppToDesktop(AppEntry entry, Bitmap bm, Intent invokeIntent) {
        if (!ADD_TO_DESKTOP) {
            return;
        }
        ApkUtils.addShortcut(sActivity, entry.name, bm, invokeIntent);
    }

    /**
     * The bookmark view is opened, with no bookmark, inside a posted runnable because it changes
     * the UI.
     */
    private static void addCustomApp() {
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                BookmarkAddView bookmarkView = LeBookmarkManager.getInstance().getBookmarkAddView();
                bookmarkView.setBookmark(null, false);
                LeControlCenter.getInstance().showFullScreen(bookmarkView,
                        bookmarkView.createHomepageListener());
            }
        });
    }

    public static void enterAppContainer(String url) {
        LeControlCenter.getInstance().goUrl(url);
        registerAppCallback();
    }

    /**
     * The icon is stored under the entry's directory and file name. When the loader returns a
     * result, the gated desktop shortcut is tried and the home page is refreshed. onCoverProgress
     * logs the failure warning whatever code it receives.
     */
    private static void fetchAppIcon(final AppEntry entry, final Intent invokeIntent) {
        CoverLoader loader = new CoverLoader(sContext, entry.getDirPath(), entry.getFileName(),
                entry.iconUrl, false);
        loader.setListener(new CoverLoader.CoverListener() {

            @Override
            public void onCoverLoaded(Bitmap bitmap) {
            }

            @Override
            public void onCoverResult(String path, Bitmap bitmap) {
                addAppToDesktop(entry, bitmap, invokeIntent);
                updateOnBrowserHome(entry);
            }

            @Override
            public void onCoverUpdated(Bitmap bitmap) {
            }

            @Override
            public void onCoverProgress(byte code) {
                Logger.warn("app:Can't fetch image, add fail!");
            }
        });
        loader.load();
    }

    /**
     * Tries the exact target url first, then the url with "/" appended. For example, a home item
     * "a/b" matches a saved entry "a/b/". If several entries match, the first one is used.
     */
    private static AppEntry findAppInfo(String url) {
        if (url == null) {
            return null;
        }
        List<AppEntry> items = AppEntry.findByTargetUrl(url);
        AppEntry entry = null;
        if (!ChannelUtils.isEmpty(items)) {
            entry = items.get(0);
        } else {
            // url may be end with "/"
            String slashedUrl = url + "/";
            List<AppEntry> slashedItems = AppEntry.findByTargetUrl(slashedUrl);
            if (ChannelUtils.isEmpty(slashedItems)) {
                return null;
            }
            entry = slashedItems.get(0);
        }
        return entry;
    }

    /**
     * Builds an explicit intent for LeLiterActivity, with the app's target url as its data.
     * handleLaucher later reads that data back. FLAG_ACTIVITY_NEW_TASK is needed when the intent
     * is started from outside an activity, such as from a launcher shortcut. A null targetUrl
     * leaves the data empty, and handleLaucher then does nothing.
     */
    public static Intent formDesktopInvokeIntent(AppEntry entry) {
        Intent intent = new Intent();
        intent.setAction(ACTION_LITE_LAUCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        intent.setData(entry.targetUrl != null ? Uri.parse(entry.targetUrl)
                : null);
        intent.putExtras(bundle);
        // The component's package is taken from LeApplication's Java package, not from
        // PackageHolder.
        String pkgName = LeApplication.class.getPackage().getName();
        String cls = LeLiterActivity.class.getName();
        intent.setComponent(new ComponentName(pkgName, cls));
        return intent;
    }

    /**
     * Result of JS_EVENT_GEN_DATA. Home page items with no saved AppEntry are skipped. With no
     * apps, the list passed to listToJsonString is empty.
     */
    private static String genAllAppsData() {
        List<AppEntry> items = new ArrayList<AppEntry>();
        List<AppEntry> savedEntries = AppEntry.query(AppEntry.class, null);
        if (ADD_TO_DESKTOP) {
            if (savedEntries != null) {
                for (final AppEntry appInfo : savedEntries) {
                    if (LeLauncherHelper.existsShortcut(appInfo.intentUri)) {
                        items.add(appInfo);
                    }
                }
            }
        } else {
            List<HomeItem> homeAppItems = LeMainPageManager.getInstance().getAppList();
            if (homeAppItems != null) {
                for (HomeItem homeItem : homeAppItems) {
                    AppEntry entry = findAppInfo(homeItem.getUrl());
                    if (entry != null) {
                        items.add(entry);
                    }
                }
            }
        }
        String json = AppEntryJson.listToJsonString(items, true);
        return json;
    }

    /**
     * Opens the url carried by a shortcut intent. A null intent, missing data or empty url is
     * ignored.
     */
    public static void handleLaucher(Intent intent) {
        if (intent == null) {
            return;
        }
        final Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        String url = uri.toString();
        if (!ChannelUtils.isEmpty(url)) {
            LeControlCenter.getInstance().goUrl(url);
        }
    }

    public static boolean isLiteappUrl(String url) {
        if (sAppWeblite == null) {
            return false;
        }
        return sAppWeblite.shouldIntercept(url);
    }

    /**
     * The previous loader is released before it is replaced, so only one is active. The JS events
     * are registered again afterwards.
     */
    private static void loadAppWeblite(String defaultApps) {
        if (sAppWeblite != null) {
            sAppWeblite.release();
        }
        sAppWeblite = new LiteAppContainer.LiteAppLoader(sContext, defaultApps);
        sAppWeblite.setCallback(new WebResourceLoader.LoaderCallback() {

            // The loader hands a lite app's page as the url of its local copy: opened in a new
            // window.
            @Override
            public void onIntercepted(String url) {
                // The intercepted page opens in a new window, not the current one.
                LeControlCenter.getInstance().goUrlInNewWindow(url);
            }

            // Pages handed as data (the loader now hands urls, see onIntercepted); no caller.
            public void onLoadData(String url, String data, String encode,
                                   String mimeType, String baseUrl) {
                LeControlCenter.getInstance().loadDataWithBaseUrl(url, data, encode,
                        mimeType, baseUrl, new LeExploreManager.ExplorerListener() {

                            @Override
                            public void onUIProgressChanged(LeWebView view, int newProgress) {

                            }

                            @Override
                            public void onSwitchToHome(final LeExploreManager exploreManager) {
                            }

                            @Override
                            public void onRefresh() {
                                // Refreshing the page disables the loader again in the background.
                                updateAppWeblite(sAppWeblite, false);
                            }
                        });
                // Enables the loader after the data page has been handed to the current window.
                updateAppWeblite(sAppWeblite, true);
            }

            @Override
            public void onPageEvent(String url, String host, String event, String faultCode,
                                    String faultDescription) {
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onRequest(NetworkRequest request) {

            }
        });
        registerAppCallback();
    }

    /**
     * Does nothing without a current explore wrapper. The entry's JSON is built on the UI thread,
     * and the page is told only if the JSON is non-null.
     */
    private static void notifyWebpage(AppEntry entry) {
        final LeExploreManager exploreManager = LeControlCenter.getInstance()
                .getCurrentExploreWrapper();
        if (exploreManager == null) {
            return;
        }
        final AppEntry addedEntry = entry;
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                String json = AppEntryJson.toJsonString(addedEntry, true);
                if (json != null) {
                    LeJsInvoker.notifyAppAdded(exploreManager.getExploreView(), json, false);
                }
            }
        });
    }

    /**
     * One listener serves all four ids. Only JS_EVENT_GEN_DATA returns data; every other id,
     * including unknown ones, returns "".
     */
    public static void registerAppCallback() {
        LeJsCallbacker.WebpageEventListener webpageEventListener = new LeJsCallbacker.WebpageEventListener() {
            @Override
            public String onWebpageEvent(LeWebView view, int eventId, String data) {
                String result = "";
                switch (eventId) {
                    case JS_EVENT_ADD_APP:
                        addApp(data);
                        break;
                    case JS_EVENT_START_APP:
                        startApp(data);
                        break;
                    case JS_EVENT_GEN_DATA:
                        result = genAllAppsData();
                        break;
                    case JS_EVENT_CUSTOM:
                        addCustomApp();
                        break;
                }
                return result;
            }
        };
        LeJsCallbacker.getInstance().register(JS_EVENT_GEN_DATA, webpageEventListener);
        LeJsCallbacker.getInstance().register(JS_EVENT_ADD_APP, webpageEventListener);
        LeJsCallbacker.getInstance().register(JS_EVENT_START_APP, webpageEventListener);
        LeJsCallbacker.getInstance().register(JS_EVENT_CUSTOM, webpageEventListener);
    }

    private static void startAndroidApp(AppEntry entry) {
    }

    /**
     * Dispatches on type: "lpk" starts a lite app, "apk" goes to startAndroidApp, and any other
     * type, or a null entry, does nothing.
     */
    private static void startApp(final AppEntry entry) {
        if (entry == null) {
            return;
        }
        if ("lpk".equals(entry.type)) {
            startLiteApp(entry);
        } else if ("apk".equals(entry.type)) {
            startAndroidApp(entry);
        }
    }

    /**
     * Handler for JS_EVENT_START_APP. The entry is parsed here, and the launch itself is posted to
     * the UI thread.
     */
    private static void startApp(String data) {
        AppEntry entry = AppEntryJson.fromJson(data);
        if (ADD_TO_DESKTOP) {
            addAppToDesktop(entry);
        }
        final AppEntry entryToStart = entry;
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                startApp(entryToStart);
            }
        });
    }

    /**
     * If launchLiter reports that nothing opened, the target url is loaded in the current window
     * instead.
     */
    private static void startLiteApp(AppEntry entry) {
        boolean opened = LeControlCenter.getInstance().launchLiter(sBasicActivity, entry.targetUrl,
                entry.name);
        if (!opened) {
            LeControlCenter.getInstance().goUrl(entry.targetUrl);
        }
    }

    /**
     * The intent uri is computed before the entry is saved, so the stored record carries it;
     * genAllAppsData uses it to check for shortcuts. Saving comes before the home page insert and
     * the page notice. The icon fetch comes last and completes asynchronously.
     */
    private static void tryAddApp(AppEntry entry) {
        if (entry == null) {
            return;
        }
        Intent invokeIntent = formDesktopInvokeIntent(entry);
        entry.intentUri = AppEntry.getIntentUri(entry);
        AppEntry.saveEntry(entry);
        addAppToBrowerHome(entry, entry.iconUrl, entry.iconPath);
        notifyWebpage(entry);
        fetchAppIcon(entry, invokeIntent);
    }

    /**
     * setEnabled runs inside the LeTask's runInBackground.
     */
    private static void updateAppWeblite(final LiteAppContainer.LiteAppLoader appWeblite, final boolean show) {
        new LeTask() {
            @Override
            protected String runInBackground(String... params) {
                appWeblite.setEnabled(show);
                return super.runInBackground(params);
            }
        }.execute();
    }

    /**
     * The home page data refresh is posted to the UI thread with a 500 ms delay.
     */
    private static void updateOnBrowserHome(final AppEntry entry) {
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeMainPageManager.getInstance().refreshDataSync();
            }
        }, 500);
    }

    /**
     * Event ids the page raises through LeJsCallbacker. registerAppCallback both registers and
     * switches on these four values.
     */
    private static final int JS_EVENT_GEN_DATA = 10;
    private static final int JS_EVENT_ADD_APP = 11;
    private static final int JS_EVENT_START_APP = 12;
    private static final int JS_EVENT_CUSTOM = 13;

}
