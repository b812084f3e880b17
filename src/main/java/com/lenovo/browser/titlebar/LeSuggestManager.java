/*
 * Builds the suggestion list shown under the search title bar and keeps it in one ObservableList
 * shared with a SuggestView. init creates the list, the lookups and the view once. Each
 * generateSuggest call then clears the list. For an empty keyword it fills the list with saved hot
 * searches; otherwise it starts URL, app, lite-app and keyword lookups whose results arrive
 * asynchronously. Callbacks post their items to the UI thread and drop them when the keyword has
 * changed in the meantime, while mSuggestCount and mLoadHttpDate limit and gate keyword items. The
 * singleton, cleared in onRelease, also listens for event 200 to retheme the view.
 */
package com.lenovo.browser.titlebar;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.R;
import com.lenovo.browser.appstore.AppInfo;
import com.lenovo.browser.appstore.AppSearchRequest;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.SafeAsyncTask;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ObservableList;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.home.model.LeHotNewInfo;
import com.lenovo.browser.home.model.LeHotNewsBean;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.util.List;

import unnamed.JsonParser;
import unnamed.SuggestUrlManager;
import unnamed.MultiProcessPrefs;

public class LeSuggestManager extends LeBasicManager implements AppSearchRequest.SearchCallback, SuggestFetcher.KeywordListener,
        LiterAppSearchRequest.LiterAppListener {
    /**
     * Cap checked only in onAddKeyword; items from every source count toward it, so with 4 URL
     * items already counted at most 6 keywords are added.
     */
    private static final int TOTAL_SUGGEST_MAX_NUMBER = 10;
    /**
     * Maximum number of URL matches requested from SuggestUrlManager per keyword.
     */
    private static final int URL_SUGGEST_NUMBER = 5;
    private static final int INPUT_SUGGEST_NUMBER = 5;
    /**
     * Keywords longer than this are cut to their first 64 characters before any lookup, while
     * mCurrentWord keeps the full text.
     */
    private static final int MAX_KEYWORD_LENGTH = 64;
    public static final int MAX_SUG_NUMBER = 100;

    /**
     * Action tags stored on each SuggestItemModel; the duplicate checks compare items by these
     * strings.
     */
    public static final String TYPE_SEARCH = "Search";
    public static final String TYPE_INPUTURL = "InputUrl";
    public static final String TYPE_BOOKMARK = "Bookmark";
    public static final String TYPE_SUGGESTURL = "SuggestUrl";
    public static final String TYPE_NAVI = "Navi";
    public static final String TYPE_HISTORY = "History";
    public static final String TYPE_DOWNLOAD = "AppDownload";
    public static final String TYPE_HOT_ITEM = "HotItem";
    public static final String TYPE_QUICK_APP = "QuickApp";
    public static final String TYPE_LITER_APP = "LiterApp";
    /**
     * When false, no AppSearchRequest is created and generateSuggest skips the app search, so
     * mSearchAppTask stays null.
     */
    private static boolean ENABLE = true;
    /**
     * the instance of LeSuggestManager
     */
    private static LeSuggestManager sInstance;

    /**
     * SuggestView which shows the suggestion list
     */
    private SuggestView mSuggestView;

    /**
     * To get the suggestion list
     */
    private SuggestFetcher mSuggestHttpNet;

    /**
     * a list model for suggestion items
     */
    private ObservableList<SuggestItemModel> mSuggestListModel;
    /**
     * Null when ENABLE is false; onParseSuccess returns early in that case.
     */
    AppSearchRequest mSearchAppTask;
    LiterAppSearchRequest mLiterAppTask;
    /**
     * a bllos flag to indicate whether require suggest
     */
    private boolean mLoadHttpDate;

    /**
     * a bllos flag to indicate whether if the suggest data is load ready
     */
    private boolean mHasInit = false;
    /**
     * Guards so that loadDatas and loadViews each run at most once.
     */
    private boolean mHasLoadData = false;
    private boolean mHasLoadView = false;

    /**
     * Items accepted since the last generateSuggest; some sources raise it when an item is queued
     * rather than when it is added to the list.
     */
    private int mSuggestCount;


    /**
     * a String to to record thr current keyword str
     */
    private String mCurrentWord = "";
    /**
     * Context given to init; finishAcitivity casts it to Activity, so it must be one whenever that
     * method is called.
     */
    private Context mContext;
    /**
     * Kept so onRelease can unregister the same listener object.
     */
    private LeEventCenter.EventListener mThemeListener;

    /**
     * to create instance
     */
    private LeSuggestManager() {
        // The theme listener is registered once per instance; onRelease unregisters it.
        registerEvent();
    }

    /**
     * get instance
     *
     * @return LeSuggestManager
     */
    public static LeSuggestManager getInstance() {
        // Fast path without locking for an existing instance whose reuse() returns true.
        if (sInstance != null && sInstance.reuse())
            return sInstance;
        // Double-checked creation under the class lock, so concurrent first calls build a single
        // manager.
        if (sInstance == null) {
            synchronized (LeSuggestManager.class) {
                if (sInstance == null)
                    sInstance = new LeSuggestManager();
            }
        }
        return sInstance;
    }

    /*
     * init the data and views first
     */
    public void init(Context ctx) {
        // Only the first call stores a context; contexts passed later are ignored.
        if (mHasInit)
            return;
        mContext = ctx;
        // Data must load first, because the view built in loadViews wraps the list model created
        // here.
        loadDatas();
        loadViews();
        mHasInit = true;
    }

    /*************************************************************************************************
     * Functions of Data
     *************************************************************************************************/

    /**
     * load those data
     */
    private void loadDatas() {
        if (mHasLoadData)
            return;
        if (!mHasInit)
            Logger.warn("NOTE: you should init before!!!!");
        // The view, the lookup callbacks and generateSuggest all share this one list instance.
        mSuggestListModel = new ObservableList<SuggestItemModel>();
        mSuggestHttpNet = new SuggestFetcher(this);
        if (ENABLE) mSearchAppTask = new AppSearchRequest(this);
        mLiterAppTask = new LiterAppSearchRequest(this);
        mHasLoadData = true;
    }

    /**
     * generate the suggest
     *
     * @param keyword
     */
    public void generateSuggest(String keyword) {
        // Clearing first means results from lookups started for earlier keywords fail their
        // keyword check and are dropped instead of mixing in.
        if (null != mSuggestListModel)
            mSuggestListModel.clear();
        mSuggestCount = 0;
        // Stored before truncation; isCurrentLiterKeyword cuts it to 64 characters again when
        // comparing it with a lite-app result.
        this.mCurrentWord = keyword;
        if (keyword != null && keyword.length() > MAX_KEYWORD_LENGTH) {
            keyword = keyword.substring(0, MAX_KEYWORD_LENGTH);
        }
        // An empty keyword shows hot searches and turns off mLoadHttpDate, so keyword results
        // still arriving from an earlier request are ignored.
        if (ChannelUtils.isEmpty(keyword)) {
            mLoadHttpDate = false;
            generateSearchRecordAndInputUrlSuggest();
        } else {
            mLoadHttpDate = true;
            // The lite-app search runs only on Android 10 (API 29) and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                generateSearchLiterAppInfoSuggest(keyword);
            }
            if (ENABLE) generateSearchAppInfoSuggest(keyword);
            generateUrlSuggest(keyword);
            // Keyword suggestions are skipped when the text looks like a URL, so an address only
            // yields URL matches.
            if (!ChannelUtils.isUrl(keyword)) {
                generateSearchSuggest(keyword);
            }
        }
        // Notifies at once for the cleared or hot-search list; asynchronous results are appended
        // later by the callbacks.
        if (mSuggestListModel != null)
            mSuggestListModel.notifyDataChanged();
    }

    /**
     * to generate the suggest about url
     *
     * @param keyword
     */
    private void generateUrlSuggest(final String keyword) {
        // Matching runs off the UI thread; the list is only touched inside the posted runnable.
        new SafeAsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... params) {
                final String key = params[0];
                final List<SuggestItemModel> results = SuggestUrlManager.getInstance().searchSuggestions(key, URL_SUGGEST_NUMBER);
                if (results == null) {
                    return null;
                }
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        // Drops the results when the user has typed something else since the
                        // lookup started.
                        if (key != null && key.equals(mCurrentWord)) {
                            if (mSuggestListModel != null && results != null && results.size() > 0) {
                                int size = results.size();
                                for (int i = 0; i < size; i++) {
                                    mSuggestListModel.append(results.get(i));
                                    ++mSuggestCount;
                                }
                            }
                        }
                    }
                });
                return null;
            }

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected void onProgressUpdate(Integer... values) {
            }

            @Override
            protected void onPostExecute(String result) {
            }
        }.execute(keyword);
    }

    /**
     * to generate the hot search items from the saved hot search data
     */
    private void generateSearchRecordAndInputUrlSuggest() {

        // Hot-search JSON saved in multi-process preferences under hot_Search_Data; an empty
        // string means there is none.
        String HotdataStr = new MultiProcessPrefs(LePrimitiveType.STRING, "hot_Search_Data", "").getString();
        if (TextUtils.isEmpty(HotdataStr)) {
            TitleBarController.getInstance().setHotDataVisible(false);
        } else {
            LeHotNewInfo hotInfo = JsonParser.parse(LeHotNewInfo.class, HotdataStr);

            if (null != mSuggestListModel && null != hotInfo) {
                // Only the first entry of data feeds the list.
                List<LeHotNewsBean> hotNewsList = hotInfo.data.get(0).list;
                if (hotNewsList.size() > 0) {
                    TitleBarController.getInstance().setHotDataVisible(true);
                    // At most 10 hot items: 14 stored entries give 10 items, 3 give 3.
                    int count = hotNewsList.size() < 10 ? hotNewsList.size() : 10;
                    for (int i = 0; i < count; i++) {
                        SuggestItemModel item = new SuggestItemModel();
                        item.setTag(hotNewsList.get(i).title);
                        item.setAction(TYPE_HOT_ITEM);
                        item.setExtra(hotNewsList.get(i).count);
                        mSuggestListModel.append(item);
                        mSuggestCount = mSuggestCount + 1;
                    }
                } else TitleBarController.getInstance().setHotDataVisible(false);
            } else TitleBarController.getInstance().setHotDataVisible(false);
        }
        // Hot items are appended synchronously, so both this notify and the one in generateSuggest
        // fire for an empty keyword.
        if (mSuggestListModel != null)
            mSuggestListModel.notifyDataChanged();

    }


    /**
     * to generate the suggest about search
     *
     * @param keyword
     */
    private void generateSearchSuggest(String keyword) {
        if (mSuggestHttpNet != null && keyword != null && keyword.length() > 0) {
            // Keywords found by the fetcher come back one by one through onAddKeyword.
            mSuggestHttpNet.requestSuggestions(keyword, 2);
        }
    }

    private void generateSearchAppInfoSuggest(String keyword) {
        // One-character keywords never trigger an app search: "a" is skipped, "ab" is sent.
        if (keyword != null && keyword.length() >= 2) {
            mSearchAppTask.search(keyword);
        }

    }

    private void generateSearchLiterAppInfoSuggest(String keyword) {
        // Uses the context from init; results arrive in onParseLiterAppSuccess.
        mLiterAppTask.search(keyword, mContext);
    }

    /*************************************************************************************************
     * Functions of View
     *************************************************************************************************/

    /*
     * load some views relate to UI here
     */
    private void loadViews() {
        if (mHasLoadView)
            return;
        if (!mHasLoadData)
            Logger.warn("NOTE: you should load data before!!!!");
        // The view observes the same list model that the lookups fill, so appending to it updates
        // the view.
        mSuggestView = new SuggestView(mContext, mSuggestListModel);
        mHasLoadView = true;
    }

    public SuggestView getSuggestView() {
        // Only warns and still returns, so the result is null before init.
        if (!mHasLoadView)
            Logger.warn("NOTE: you should load view before!!!!");
        return mSuggestView;
    }

    public String getCurrentKeyWord() {
        return mCurrentWord;
    }

    /**
     * clear record in the data base
     */
    public void clearInputHistory() {
        // Both stores are cleared before regenerating, so the rebuilt list for the same keyword no
        // longer shows the deleted entries.
        LeSearchRecordManager.getInstance().clearRecord();
        InputHistory.deleteAll();
        generateSuggest(mCurrentWord);
    }


    /**
     * finish current activity
     */
    public void finishAcitivity() {
        ((Activity) mContext).finish();
        ((Activity) mContext).overridePendingTransition(0, 0);
    }

    /*************************************************************************************************
     * Callback of SuggestFetcher, AppSearchRequest
     *************************************************************************************************/

    /**
     * AppSearchRequest callback for success of searchTask
     */
    @Override
    public void onParseSuccess(String text) {
        // Also covers the state after onRelease, when the view is null.
        if (mSearchAppTask == null || mSuggestView == null) return;
        final List<AppInfo> appInfosList = mSearchAppTask.getAppList();
        if (null == appInfosList || appInfosList.size() <= 0) return;
        // Each AppInfo becomes one TYPE_DOWNLOAD item; the setters receive the AppInfo fields in
        // the pairing shown, so readers of these items must use the same pairing.
        for (AppInfo appInfo : appInfosList) {
            final SuggestItemModel item = new SuggestItemModel();
            item.setTag(appInfo.getKey());
            item.setAction(TYPE_DOWNLOAD);
            item.setDefaultIcon(appInfo.getDetailUrl());
            item.setTime(appInfo.getSize());
            item.setExtra(appInfo.getDescription());
            item.setTitle(appInfo.getDownloadUrl());
            item.setUrl(appInfo.getIconUrl());
            item.setSubtitle(appInfo.getPackageName());
            item.setText(appInfo.getVersionCode());
            item.setSource(appInfo.getBizInfo());
            // Counted when queued, even if the check in the posted runnable later rejects the
            // item.
            ++mSuggestCount;
            final String searchedString = text;
            mSuggestView.post(new SafeRunnable() {
                @Override
                public void runSafely() {
                    // Added only while the title bar text still equals the searched text and no
                    // download item with the same tag sits in the first three positions.
                    if (null != mSuggestListModel
                            && searchedString.equals(getSuggestView().getSuggestTitlebar().getText()) && !isAddItemModel(item, TYPE_DOWNLOAD, 3)) {
                        // When a quick-app item is in the list, the app goes to index 1 so index 0
                        // stays with it; otherwise the app becomes the first item.
                        if (isAddItemType(TYPE_QUICK_APP, 3))
                            mSuggestListModel.addItem(item, 1);
                        else
                            mSuggestListModel.addItem(item, 0);

                    }
                }
            });
        }
    }

    @Override
    public void onParseLiterAppSuccess(String text, List<LiterAppSearchRequest.LiterAppInfo> appInfos) {
        // Results for a keyword other than the current one, or after release, are dropped.
        if (mSuggestView == null || !isCurrentLiterKeyword(text))
            return;
        final String searchedString = text;
        if (appInfos != null && appInfos.size() > 0) {
            // Only the first lite app returned is shown.
            LiterAppSearchRequest.LiterAppInfo appInfo = appInfos.get(0);
            final SuggestItemModel item = new SuggestItemModel();
            item.setTag(appInfo.appName);
            item.setAction(TYPE_QUICK_APP);
            // Uses the app subtitle, falling back to the qapp_desc string resource when it is
            // empty.
            String desc = !TextUtils.isEmpty(appInfo.subtitle) ? appInfo.subtitle : mContext.getResources().getString(R.string.qapp_desc);
            item.setIcon(desc);
            item.setUrl(appInfo.iconUrl);
            item.setSubtitle(appInfo.packageName);
            item.setText(appInfo.versionCode);
            ++mSuggestCount;
            mSuggestView.post(new SafeRunnable() {
                @Override
                public void runSafely() {
                    // Checked again on the UI thread because the keyword may change before the
                    // runnable runs; accepted items always take index 0.
                    if (mSuggestListModel != null && isCurrentLiterKeyword(searchedString))
                        mSuggestListModel.addItem(item, 0);
                }
            });

            // Logs one quick_app_request statistics event with the app name as its title parameter
            // each time a lite-app result is accepted here.
            ParamMap paramMap = new ParamMap();
            paramMap.put(1, "quick_param_title", item.getTag());
            LeStatisticsManager.trackEvent("quick_app_request", "quick_app", null, 0, paramMap);
        }
    }

    private boolean isCurrentLiterKeyword(String text) {
        String current = mCurrentWord;
        if (text == null || current == null)
            return false;
        // Mirrors the truncation in generateSuggest: a 70-character input was searched with its
        // first 64 characters, so the callback text is compared with those 64.
        if (current.length() > MAX_KEYWORD_LENGTH)
            current = current.substring(0, MAX_KEYWORD_LENGTH);
        return text.equals(current);
    }

    @Override
    public void onAddKeyword(String keyword) {
        // Keywords are accepted only for a non-empty current keyword and while fewer than
        // TOTAL_SUGGEST_MAX_NUMBER items have been counted.
        if (mLoadHttpDate && mSuggestCount < TOTAL_SUGGEST_MAX_NUMBER && mSuggestView != null) {
            final SuggestItemModel item = new SuggestItemModel();
            item.setTag(keyword);
            String item_url = LeSearchManager.getInstance().buildSearchUrl(keyword);
            // Duplicates are detected by the built search URL, which search items carry in their
            // default icon field.
            if (checkDuplication(item_url, TYPE_SEARCH))
                return;
            item.setDefaultIcon(item_url);
            item.setAction(TYPE_SEARCH);
            item.setQuery("");
            ++mSuggestCount;
            mSuggestView.post(new SafeRunnable() {
                @Override
                public void runSafely() {
                    // Checked again because an empty keyword may have been entered before this
                    // runs.
                    if (mLoadHttpDate)
                        mSuggestListModel.append(item);
                }
            });
        }
    }

    /**
     * check if same item and type are already exist in the list
     *
     * @param keyword
     * @param type
     * @return
     */
    private boolean checkDuplication(String keyword, String type) {
        // Every item must have a non-null action, or this check throws.
        for (int i = 0; i < mSuggestListModel.size(); i++) {
            // keyword must be non-null; items without a default icon never match.
            if (keyword.equals(this.mSuggestListModel.getItem(i).getDefaultIcon())) {
                if (this.mSuggestListModel.getItem(i).getAction().equals(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * check if the same type and item exist again
     *
     * @param model
     * @param type
     * @param count
     * @return
     */
    private boolean isAddItemModel(SuggestItemModel model, String type, int count) {
        if (mSuggestListModel == null || model == null)
            return false;
        int size = mSuggestListModel.size();
        // Only the first count positions are scanned: count 3 over a 10-item list checks indexes 0
        // to 2.
        size = Math.min(count, size);
        for (int i = 0; i < size; i++) {
            if (mSuggestListModel.getItem(i) != null && mSuggestListModel.getItem(i).getAction().equals(type) && mSuggestListModel.getItem(i).getTag().equals(model.getTag())) {
                return true;
            }
        }
        return false;
    }

    /**
     * check if the same type exit before
     *
     * @param type
     * @param count
     * @return
     */
    private boolean isAddItemType(String type, int count) {
        if (mSuggestListModel == null)
            return false;
        int size = mSuggestListModel.size();
        size = Math.min(count, size);
        // Returns true as soon as any item in the list carries the given action.
        for (int i = 0; i < mSuggestListModel.size(); i++) {
            if (mSuggestListModel.getItem(i) != null && mSuggestListModel.getItem(i).getAction().equals(type)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onRelease() {
        // With the view and list nulled, the null checks in posted callbacks skip their work after
        // release.
        mSuggestView = null;
        mSuggestListModel = null;
        // The next getInstance builds a new manager, which registers its own theme listener.
        sInstance = null;
        LeEventCenter.getInstance().unregisterObserver(mThemeListener, 200);
        // Also drops the TitleBarController singleton.
        TitleBarController.release();
        return true;
    }

    /**
     * to register EventCenter
     */
    private void registerEvent() {
        mThemeListener = new LeEventCenter.EventListener() {

            @Override
            public void onEventRecieved(int eventId, Object data) {
                // On event 200 the suggest view is rethemed and its layout tree is requested
                // again.
                if (eventId == 200) {
                    if (mSuggestView != null) {
                        LeThemeManager.changeTheme(mSuggestView);
                        ViewUtils.requestLayoutTree(mSuggestView);
                    }
                }
            }
        };
        LeEventCenter.getInstance().registerObserver(mThemeListener, 200);
    }

    /**
     * set Button clickable strategy
     *
     * @param isLeftButton
     * @param isEnable
     */
    public void setToolBarButtonClickable(boolean isLeftButton, boolean isEnable) {
        // Does nothing before the view exists or after release.
        if (mSuggestView == null) {
            return;
        }
        SuggestView.ArrowButton btn;
        if (isLeftButton) {
            btn = mSuggestView.getLeftIconButton();
        } else {
            btn = mSuggestView.getRightIconButton();
        }
        mSuggestView.setArrowEnabled(btn, isEnable);
    }

    /**
     * Set Leftbutton and RightButton is usable.
     */
    public void setToolBarButtonSelectAll() {
        setToolBarButtonClickable(true, true);
        setToolBarButtonClickable(false, true);
    }
}
