/*
 * Provides shared static helpers for customization: a home web view that loads a start page,
 * settings items for cookies, JavaScript and the default page, and storage of the start page.
 * Saving a start page stores its URL in one preference and clears a second preference of redirect
 * targets. It then loads the page in a hidden view, and each navigation that view makes is
 * appended to that second preference. The home view's URL filter reads these redirects, so the
 * start page can redirect inside the home view while other links go to the control center.
 */
package com.lenovo.browser.custom;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.explornic.ErrorPageView;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.ListenerWebView;
import com.lenovo.browser.favorite.BookmarkAddView;
import com.lenovo.browser.framework.ui.EditDialog;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.browser.settinglite.SettingItem;
import com.lenovo.browser.settinglite.SettingItem.ItemActionListener;
import com.lenovo.browser.settinglite.SettingItem.ItemLayoutParams;
import com.lenovo.browser.settinglite.SettingItem.ItemType;
import com.lenovo.browser.settinglite.SettingValue;
import com.lenovo.browser.settinglite.SettingValue.OptionEntry;
import com.lenovo.browser.settinglite.SettingValue.OptionValue;
import com.lenovo.browser.settinglite.SettingValue.SwitchValue;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.window.HomeContentView;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewAndChromeClientAbstractListener;
import com.lenovo.webkit.LeWebViewController;
import com.lenovo.webkit.basic.ModuleJudger;

import unnamed.PrefValue;

public class LeCommonProcessor extends LeBasicContainer {
    /**
     * Setting id of the cookie switch; the JavaScript switch below uses the literal id 5 instead.
     */
    private static final int ID_ACCEPT_COOKIE = 4000;
    static final int ID_DEFAULT_PAGE = 4001;
    /**
     * Key tags passed as the last argument of the matching SettingItem constructors.
     */
    private static String SETTING_ITEM_COOKIE = "setting_item_cookie";
    private static String SETTING_ITEM_DEFAULTPAGE = "setting_item_defaultpage";
    /**
     * Most recent home view built by addHomeView. It is read when choosing the current page and
     * when filling an empty bookmark, and nothing in this class clears it.
     */
    private static LeWebView mExploreView = null;
    private static SettingItem sAcceptCookieItem;
    /**
     * Chosen start page URL, with null meaning that none is set.
     */
    private static PrefValue sMainpagePair = new PrefValue(LePrimitiveType.STRING, "main_page", null);
    /**
     * Redirect targets of the start page joined by ';', or null while none are recorded.
     */
    private static PrefValue sMainpageRedirectPair = new PrefValue(LePrimitiveType.STRING, "main_page_redirect", null);

    private LeCommonProcessor() {
    }

    /**
     * Returns null without touching homeView when homeUrl is null or empty. Otherwise it builds a
     * web view, remembers it in mExploreView, attaches it to homeView and starts loading homeUrl.
     * unloadUrls lists URLs that count as the start page's own redirects, but only while no
     * redirect targets are stored.
     */
    public static LeWebView addHomeView(HomeContentView homeView, String homeUrl, final String[] unloadUrls) {
        if (TextUtils.isEmpty(homeUrl)) {
            return null;
        }
        LeWebView view = new LeWebView(sContext);
        view.setTag("explore_view");
        mExploreView = view;
        view.setListener(new LeWebViewAndChromeClientAbstractListener() {
            @Override
            public LeWebView onCreateWindow(boolean isUserGesture, String url) {
                return LeCommonProcessor.onCreateWindow();
            }

            @Override
            public boolean onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                LeExploreManager.showGeolocationPermissionsShowPrompt(origin, callback);
                // Returning true tells the web view that the explore manager handles the prompt.
                return true;
            }

            @Override
            public View onGetErrorPage(Context context, int errorCode) {
                return LeCommonProcessor.onGetErrorPage(context);
            }

            @Override
            public boolean shouldOverrideUrlLoading(LeWebView webView, String url) {
                // the start page's own redirects stay in the home view
                if (LeCommonProcessor.isRedirectUrl(url, unloadUrls)) {
                    return false;
                }
                // Any other link leaves the home view: the control center opens it, and true stops
                // this view from loading it itself.
                LeControlCenter.getInstance().goUrl(url);
                return true;
            }
        });
        homeView.addView(view);
        view.loadUrl(homeUrl);
        return view;
    }

    // Loads the start page in a hidden view to record the URLs it redirects to
    private static void checkRedirectUrl(String url) {
        // A null URL stores null, which leaves the redirect preference empty because saveStartPage
        // has just cleared it.
        if (url == null) {
            saveRedirectUrl(null);
            return;
        }
        // This view is not attached to any layout here; it exists only to run its listener while
        // the page loads.
        LeWebView holder = new ListenerWebView(sContext);
        holder.setListener(new LeWebViewAndChromeClientAbstractListener() {
            @Override
            public boolean shouldOverrideUrlLoading(LeWebView view, String url) {
                // Each URL the page navigates to is appended, and false lets the load go on, so
                // later redirects are also recorded.
                saveRedirectUrl(url);
                return false;
            }
        });
        holder.loadUrl(url);
    }

    /**
     * Reports whether url exactly equals one entry of unloadUrls; a null array or an empty url
     * gives false. Example: "b" against {"a","b"} gives true, while "b/" gives false.
     */
    private static boolean containUnloadUrl(String[] unloadUrls, String url) {
        boolean ret = false;
        if (unloadUrls == null) {
            return ret;
        }
        if (TextUtils.isEmpty(url)) {
            return ret;
        }
        for (String oldurl : unloadUrls) {
            if (url.equals(oldurl)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Builds a switch item whose stored value defaults to the web view controller's default cookie
     * setting. The value is pushed to the explore manager when it is loaded, set and saved, so the
     * engine matches the switch at startup and after a change. A click is reported to statistics.
     */
    public static SettingItem createAcceptCookieItem(ItemLayoutParams defaultParams) {
        return new SettingItem(ID_ACCEPT_COOKIE, sContext.getString(R.string.settings_accept_cookie), null, null, ItemType.SWITCH, new SwitchValue(new PrefValue(LePrimitiveType.BOOLEAN, "setting_accept_cookie", Boolean.valueOf(LeWebViewController.getAcceptCookieDefaultBool()))), defaultParams, new ItemActionListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onValueLoaded(SettingValue value) {
                LeExploreManager.setAcceptCookieSafely(((SwitchValue) value).isChecked());
            }

            @Override
            public void onValueSet(SettingValue value) {
                LeExploreManager.setAcceptCookieSafely(((SwitchValue) value).isChecked());
            }

            @Override
            public void onValueSaved(SettingValue value) {
                LeExploreManager.setAcceptCookieSafely(((SwitchValue) value).isChecked());
            }

            @Override
            public void onAction() {
                LeStatisticsManager.trackEvent("setting_accept_cookie", "click", null, 0);
            }
        }, SETTING_ITEM_COOKIE);
    }

    public static SettingItem createDefalutPageItem(ItemLayoutParams params) {
        // The three options, in order, are current page, default page and custom URL, and the
        // stored index defaults to 1, the default page. onValueSaved compares the chosen entry by
        // identity against this array, so these must be the same objects handed to the
        // OptionValue.
        final OptionEntry[] sHomeOptionSelection = new OptionEntry[]{new OptionEntry(sContext.getString(R.string.default_page_current), null), new OptionEntry(sContext.getString(R.string.default_page_default), null), new OptionEntry(sContext.getString(R.string.default_page_custom), null)};
        return new SettingItem(ID_DEFAULT_PAGE, sContext.getString(R.string.settings_default_page), null, null, ItemType.OPTION, new OptionValue(new PrefValue(LePrimitiveType.INTEGER, "setting_default_page", Integer.valueOf(1)), sHomeOptionSelection, sContext.getString(R.string.settings_default_page), null), params, new ItemActionListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onValueLoaded(SettingValue value) {
            }

            @Override
            public void onValueSet(SettingValue value) {
            }

            @Override
            public void onValueSaved(SettingValue value) {
                OptionEntry selection = ((OptionValue) value).getCurrentOption();
                // Old redirect targets are cleared first, whatever option is chosen.
                LeCommonProcessor.sMainpageRedirectPair.setValue(null);
                if (selection == sHomeOptionSelection[0]) {
                    // Current page: saves the URL of the open page, which also records its
                    // redirects again.
                    LeCommonProcessor.selectCurrentPage();
                } else {
                    if (selection == sHomeOptionSelection[2]) {
                        // The dialog is only opened here. The start page is cleared right after,
                        // and the dialog's OK button later stores the typed URL. Choosing the
                        // default page just clears it, so loadStartPage returns null.
                        LeCommonProcessor.showUrlInputDiloag();
                    }
                    LeCommonProcessor.sMainpagePair.setValue(null);
                }
            }

            @Override
            public void onAction() {
            }
        }, SETTING_ITEM_DEFAULTPAGE);
    }

    /**
     * Builds the JavaScript switch, which is on by default. The explore manager gets false as its
     * second argument when the stored value is loaded and true when the user sets it. Saving does
     * nothing extra here.
     */
    public static SettingItem createJavascriptItem(ItemLayoutParams defaultParams) {
        return new SettingItem(5, sContext.getString(R.string.settings_enable_javascript), null, null, ItemType.SWITCH, new SwitchValue(new PrefValue(LePrimitiveType.BOOLEAN, "setting_js_enable", Boolean.valueOf(true))), defaultParams, new ItemActionListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onValueLoaded(SettingValue value) {
                LeExploreManager.setEnableJavaScriptSafely(((SwitchValue) value).isChecked(), false);
            }

            @Override
            public void onValueSet(SettingValue value) {
                LeExploreManager.setEnableJavaScriptSafely(((SwitchValue) value).isChecked(), true);
            }

            @Override
            public void onValueSaved(SettingValue value) {
            }

            @Override
            public void onAction() {
                LeStatisticsManager.trackEvent("setting_javascript", "click", null, 0);
            }
        }, "setting_item_javascript");
    }

    private static boolean isRedirectUrl(String newUrl, String[] oldUrls) {
        String url = sMainpageRedirectPair.getString();
        if (url == null) {
            if (containUnloadUrl(oldUrls, newUrl)) {
                return true;
            }
            return false;
        } else if (url.contains(newUrl)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the saved start page URL, or null when none is set or the default page was chosen.
     */
    public static String loadStartPage() {
        return sMainpagePair.getString();
    }

    /**
     * A page's request for a new window opens a fresh explore window and gets its web view. The
     * result is null when the window manager returns no manager.
     */
    public static LeWebView onCreateWindow() {
        LeExploreManager manager = LeControlCenter.getInstance().getWindowManager().openNewExploreWindow();
        return manager != null ? manager.getExploreView() : null;
    }

    /**
     * Returns null when useMercury() holds, so no view is supplied; otherwise it returns a new
     * ErrorPageView.
     */
    public static View onGetErrorPage(Context context) {
        if (ModuleJudger.getInstance().useMercury()) {
            return null;
        }
        return new ErrorPageView(context);
    }

    public static void saveDefaultStartPage(String currentPageUrl) {
        saveStartPage(currentPageUrl);
    }

    // Redirect targets are stored as one ';'-separated string
    private static void saveRedirectUrl(String url) {
        // Example: with nothing stored, saving "a" stores "a"; saving "b" after that stores "a;b".
        String key = sMainpageRedirectPair.getString();
        if (key != null) {
            key = key + ";" + url;
        } else {
            key = url;
        }
        sMainpageRedirectPair.setValue(key);
    }

    public static void saveStartPage(String pageUrl) {
        // Order matters: the new URL is stored and old redirects are cleared before the hidden
        // load starts, so the recorded redirects belong only to this page.
        sMainpagePair.setValue(pageUrl);
        sMainpageRedirectPair.setValue(null);
        checkRedirectUrl(pageUrl);
    }

    public static boolean shouldAddBookmark(String title, String url, BookmarkAddView view) {
        // Fills the bookmark view from the home view's current title and URL only when both given
        // values are empty and a home view exists. Every path returns true.
        if (!(TextUtils.isEmpty(title) && TextUtils.isEmpty(url) && mExploreView != null)) {
            return true;
        }
        view.resetFields(mExploreView.getCurrTitle(), mExploreView.getCurrUrl());
        return true;
    }

    /**
     * Prefers the URL of the active explore window, and falls back to the home view when the
     * current window is not an explore window. Either source can give null, which saveStartPage
     * stores as no start page.
     */
    private static void selectCurrentPage() {
        String url;
        if (LeControlCenter.getInstance().isCurrentExploreWindow()) {
            LeWebView exploreView = LeControlCenter.getInstance().getCurrentExploreWrapper().getExploreView();
            if (exploreView == null) {
                url = null;
            } else {
                url = exploreView.getCurrUrl();
            }
        } else {
            url = mExploreView == null ? null : mExploreView.getCurrUrl();
        }
        saveStartPage(url);
    }

    /**
     * Shows an edit dialog inside a popup. OK rejects empty or non-URL text with a toast and keeps
     * the dialog open; otherwise it saves the text as the start page and closes. Cancel closes
     * without saving.
     */
    private static void showUrlInputDiloag() {
        final PopupDialog dialog = new PopupDialog(sContext);
        final EditDialog editDialog = new EditDialog(sContext);
        editDialog.setHasSecondEditText(false);
        editDialog.setTitle(R.string.settings_default_page_custom);
        editDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editDialog.getEditText1().getText().toString();
                if (ChannelUtils.isEmpty(text) || !ChannelUtils.isUrl(text)) {
                    ChannelUtils.showToast(CoreContext.sContext, R.string.settings_default_page_url_error);
                    return;
                }
                LeCommonProcessor.saveStartPage(text);
                dialog.dismiss();
            }
        });
        editDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(editDialog);
        dialog.show();
    }
}
