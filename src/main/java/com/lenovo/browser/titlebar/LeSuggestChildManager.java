/*
 * Builds the suggestion list shown under the title bar from local history, network keyword
 * suggestions, URL matches, app search results and lite app results. generateSuggest clears the
 * shared SuggestListModel, then either fills it at once from stored records (empty keyword) or
 * starts the asynchronous sources. Their results come back through the listener callbacks and are
 * posted to the UI thread, where each checks the model still exists and the result still applies
 * before adding or inserting. mSuggestCount counts items across all sources. initChild must run
 * before generateSuggest, because it creates the model, tasks and view; onRelease drops them and
 * unregisters the theme observer.
 */
package com.lenovo.browser.titlebar;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.R;
import com.lenovo.browser.appstore.AppSearchResult;
import com.lenovo.browser.appstore.AppSearchTask;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.SimpleTask;
import com.lenovo.browser.core.utils.StringUtils;
import com.lenovo.browser.core.utils.UrlUtils;
import com.lenovo.browser.theme.LeThemeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.SkinUtils;
import unnamed.SuggestListModel;
import unnamed.UrlSuggestManager;

public class LeSuggestChildManager extends LeBasicManager implements
        AppSearchTask.Listener, SuggestHttpNet.Listener,
        LiterAppTask.Listener {

    private static final int INPUT_SUGGEST_NUMBER = 5;

    private static final int HISTORY_SUGGEST_NUMBER = 3;

    /**
     * Also used as the window of leading items scanned for duplicates by the app and lite app
     * callbacks.
     */
    private static final int BOOKMARK_SUGGEST_NUMBER = 3;

    private static final int NAVI_SUGGEST_NUMBER = 3;

    private static final int TOTAL_SUGGEST_MAX_NUMBER = 10;

    private static final int BOOKMARK_SUGGEST_SQL_SEARCH_NUMBER = 10;

    private static final int HISTORY_SUGGEST_SQL_SEARCH_NUMBER = 10;

    /**
     * Limit passed to the URL suggestion query, and the cap on items in the keyword-filtered
     * history pass.
     */
    private static final int URL_SUGGEST_NUMBER = 5;

    /**
     * Keywords longer than this are cut to this many characters before any lookup; mCurrentWord
     * still keeps the full text.
     */
    private static final int MAX_KEYWORD_LENGTH = 64;

    private SuggestChildView mSuggestChildView;

    private SuggestListModel<SuggestItem> mSuggestListModel;

    private SuggestHttpNet mSuggestHttpNet;

    private Context mContext;

    private static LeSuggestChildManager sInstance;

    /**
     * True while the keyword is non-empty; onAddKeyword and its posted runnable both check it, so
     * network keywords arriving after the input was cleared are dropped.
     */
    private boolean mLoadHttpDate;

    /**
     * Counts items added or scheduled for adding since the last generateSuggest; onAddKeyword
     * stops adding once it reaches 10.
     */
    private int mSuggestCount;

    public static final String TYPE_SEARCH = "Search";

    public static final String TYPE_SUGGESTURL = "SuggestUrl";

    public static final String TYPE_INPUTURL = "InputUrl";

    public static final String TYPE_BOOKMARK = "Bookmark";

    public static final String TYPE_HISTORY = "History";

    public static final String TYPE_NAVI = "Navi";

    public static final String TYPE_DOWNLOAD = "AppDownload";

    public static final String TYPE_LITER_APP = "LiterApp";

    LiterAppTask mLiterAppTask;

    /**
     * Latest untruncated keyword; the URL suggestion callback compares against it, and
     * clearInputHistory regenerates from it.
     */
    private String mCurrentWord = "";

    /**
     * Controls whether the app search task is created in loadChildDatas and run from
     * generateSuggest.
     */
    private static boolean ENABLE = true;

    public static final int MAX_SUG_NUMBER = 100;

    AppSearchTask mSearchAppTask;

    /**
     * Created and registered in the constructor and unregistered in onRelease, so it lives as long
     * as the instance.
     */
    private LeEventCenter.EventListener mThemeObserver;

    private LeSuggestChildManager() {
        registerEvent();
    }

    /**
     * A new instance is built only when sInstance is null; when it is not null, reuse() is still
     * consulted, but the existing instance is returned whatever it answers.
     */
    public static LeSuggestChildManager getInstance() {
        if (sInstance == null || !sInstance.reuse()) {
            if (sInstance == null) {
                synchronized (LeSuggestChildManager.class) {
                    if (sInstance == null) {
                        sInstance = new LeSuggestChildManager();
                    }
                }
            }
        }
        return sInstance;
    }

    /**
     * Data must be loaded first, because loadChildViews hands mSuggestListModel to the view's
     * constructor and would otherwise pass null.
     */
    public void initChild(Context context) {
        mContext = context;
        loadChildDatas();
        loadChildViews();
    }

    private void loadChildDatas() {
        mSuggestListModel = new SuggestListModel<SuggestItem>();
        mSuggestHttpNet = new SuggestHttpNet(this);
        if (ENABLE) {
            mSearchAppTask = new AppSearchTask(this);
        }
        mLiterAppTask = new LiterAppTask(this);
    }

    private void loadChildViews() {
        mSuggestChildView = new SuggestChildView(mContext, mSuggestListModel);
    }

    /**
     * Nulling the model and view turns already posted runnables into no-ops, since each checks for
     * a null model; clearing sInstance makes the next getInstance build a fresh manager.
     */
    @Override
    protected boolean onRelease() {
        mSuggestListModel = null;
        mSuggestChildView = null;
        sInstance = null;
        LeEventCenter.getInstance().unregisterObserver(mThemeObserver, 200);
        SuggestCache.clear();
        return true;
    }

    /**
     * Requires that the Context given to initChild is an Activity, otherwise the cast throws; the
     * zero transition arguments close it without an exit animation.
     */
    public void finishAcitivity() {
        ((Activity) mContext).finish();
        ((Activity) mContext).overridePendingTransition(0, 0);
    }

    public SuggestChildView getSuggestChildView() {
        return mSuggestChildView;
    }

    /**
     * Each call starts a new round: the model is cleared and the counter reset before any source
     * runs, so late results from an earlier round are filtered only by their own keyword checks.
     */
    public void generateSuggest(String keyword) {
        if (mSuggestListModel != null) {
            mSuggestListModel.clear();
        }
        mSuggestCount = 0;
        mCurrentWord = keyword;
        // For example, a 70-character input is searched as its first 64 characters.
        if (keyword != null && keyword.length() > MAX_KEYWORD_LENGTH) {
            keyword = keyword.substring(0, MAX_KEYWORD_LENGTH);
        }
        // Empty input shows history and recent searches only; no network or app lookup is started.
        if (StringUtils.isEmpty(keyword)) {
            mLoadHttpDate = false;
            generateSearchRecordAndInputUrlSuggest();
        } else {
            mLoadHttpDate = true;
            generateSearchLiterAppInfoSuggest(keyword);
            if (ENABLE) {
                generateSearchAppInfoSuggest(keyword);
            }
            generateUrlSuggest(keyword);
            // Network keyword suggestions are requested only for text that StringUtils does not
            // treat as a URL.
            if (!StringUtils.isUrl(keyword)) {
                generateSearchSuggest(keyword);
            }
        }
        // Publishes what was added synchronously; asynchronous sources add or insert into the
        // model later.
        if (mSuggestListModel != null) {
            mSuggestListModel.commit();
        }
    }

    public String getCurrentKeyWord() {
        return mCurrentWord;
    }

    /**
     * Input shorter than two characters is not sent to app search; for example "a" is skipped and
     * "ab" is searched. The task exists only when ENABLE was set at load time, which the caller
     * also checks.
     */
    private void generateSearchAppInfoSuggest(String keyword) {
        if (keyword != null && keyword.length() >= 2) {
            mSearchAppTask.search(keyword);
        }
    }

    private void generateSearchLiterAppInfoSuggest(String keyword) {
        mLiterAppTask.search(keyword);
    }

    /**
     * Merges stored search records with up to MAX_SUG_NUMBER recent keywords, each turned into a
     * search-type record with a built search URL, then lists them all newest first with no cap.
     */
    private void generateSearchRecordAndInputUrlSuggest() {
        List<SearchRecord> records = SearchRecord.getRecords();
        if (records == null) {
            records = new ArrayList<SearchRecord>();
        }
        SearchKeyword[] kws = SearchKeywordDb.getInstance().getRecent(
                LeSuggestChildManager.MAX_SUG_NUMBER);
        if (kws != null) {
            int len = kws.length;
            for (int i = 0; i < len; i++) {
                SearchRecord sr = new SearchRecord();
                sr.url = LeSearchManager.getInstance().buildSearchUrl(
                        kws[i].getKeyword());
                sr.title = kws[i].getKeyword();
                sr.type = TYPE_SEARCH;
                sr.time = kws[i].getTime();
                records.add(sr);
            }
        }
        if (!StringUtils.isEmpty(records)) {
            if (mSuggestListModel != null) {
                // Sorts by time descending: r2 is compared to r1, so the most recent record comes
                // first.
                Collections.sort(records, new Comparator<SearchRecord>() {
                    @Override
                    public int compare(SearchRecord r1, SearchRecord r2) {
                        return r2.getTime().compareTo(r1.getTime());
                    }
                });
                for (SearchRecord record : records) {
                    SuggestItem item = new SuggestItem();
                    String url = record.url;
                    String type = record.type;
                    String title = record.title;
                    // Records without a type are shown as input URLs, and untitled ones get the
                    // placeholder string.
                    if (TextUtils.isEmpty(type)) {
                        type = TYPE_INPUTURL;
                    }
                    if (TextUtils.isEmpty(title)) {
                        title = mContext.getResources().getString(
                                R.string.common_no_title);
                    }
                    item.setTitle(title);
                    item.setType(type);
                    item.setUrl(url);
                    mSuggestListModel.add(item);
                    mSuggestCount++;
                }
            }
        }
        if (mSuggestListModel != null) {
            mSuggestListModel.commit();
        }
    }

    /**
     * Keyword-filtered variant: non-empty input selects matching records and keywords, while empty
     * input falls back to everything recent. Results are cut after URL_SUGGEST_NUMBER items.
     */
    private void generateSearchRecordAndInputUrlSuggest(String keyword) {
        int sugCount = 0;
        // The keyword wrapped in percent signs forms a contains-match pattern for the keyword
        // database search.
        final String[] selectionArgs = new String[] {
            "%" + keyword + "%"
        };
        List<SearchRecord> records = null;
        SearchKeyword[] kws = null;
        if (0 == keyword.length()) {
            records = SearchRecord.getRecords();
            kws = SearchKeywordDb.getInstance().getRecent(
                    LeSuggestChildManager.MAX_SUG_NUMBER);
        } else {
            records = SearchRecord.getRecordsByKeyword(keyword);
            kws = SearchKeywordDb.getInstance().search(selectionArgs, null,
                    LeSuggestChildManager.MAX_SUG_NUMBER);
        }
        if (records == null) {
            records = new ArrayList<SearchRecord>();
        }
        if (kws != null) {
            int len = kws.length;
            for (int i = 0; i < len; i++) {
                SearchRecord sr = new SearchRecord();
                sr.url = LeSearchManager.getInstance().buildSearchUrl(
                        kws[i].getKeyword());
                sr.title = kws[i].getKeyword();
                sr.type = TYPE_SEARCH;
                // Keyword records take their update time here, whereas the unfiltered variant uses
                // getTime.
                sr.time = kws[i].getUpdateTime();
                records.add(sr);
            }
        }

        if (!StringUtils.isEmpty(records)) {
            if (mSuggestListModel != null) {
                Collections.sort(records, new Comparator<SearchRecord>() {
                    @Override
                    public int compare(SearchRecord r1, SearchRecord r2) {
                        return r2.getTime().compareTo(r1.getTime());
                    }
                });
                for (SearchRecord record : records) {
                    SuggestItem item = new SuggestItem();
                    String url = record.url;
                    String type = record.type;
                    String title = record.title;
                    // Only an empty-string type is turned into an input URL; a null type is kept
                    // as is.
                    if (type != null && type.length() == 0) {
                        type = TYPE_INPUTURL;
                        if (0 != keyword.length()) {
                            // An input URL is kept only if the keyword occurs in it and no item
                            // with the same keyword and type is already listed; the match position
                            // is stored for highlighting.
                            int index = UrlUtils.indexOfKeyword(url, keyword);
                            if (index == -1 || checkDuplication(url, type)) {
                                continue;
                            }
                            item.setKeyword(keyword);
                            item.setMatchIndex(index);
                            item.highLight = true;
                        }
                        if (title != null && title.length() == 0) {
                            title = mContext.getResources().getString(
                                    R.string.common_no_title);
                        }
                    }
                    item.setTitle(title);
                    item.setType(type);
                    item.setUrl(url);
                    mSuggestListModel.add(item);
                    mSuggestCount++;
                    sugCount++;
                    // For example, after the fifth added item the loop stops, even if more records
                    // match.
                    if (sugCount >= URL_SUGGEST_NUMBER) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Queries URL suggestions off the UI thread, then appends them on the UI thread only if the
     * keyword is still mCurrentWord and the model exists, so results for stale input are dropped.
     */
    private void generateUrlSuggest(String keyword) {
        new SimpleTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(String... params) {
                final String query = params[0];
                // The query runs with the possibly truncated keyword passed to execute, and
                // returns at most URL_SUGGEST_NUMBER items.
                final List<SuggestItem> results = UrlSuggestManager
                        .getInstance().query(query, URL_SUGGEST_NUMBER);
                if (results != null) {
                    LeControlCenter.getInstance().postToUiThread(
                            new SafeRunnable() {
                                @Override
                                public void runSafely() {
                                    if (query != null
                                            && query.equals(mCurrentWord)
                                            && mSuggestListModel != null
                                            && results != null
                                            && results.size() > 0) {
                                        int size = results.size();
                                        for (int i = 0; i < size; i++) {
                                            // Appended after items already present; no commit is
                                            // made here.
                                            mSuggestListModel.add(results
                                                    .get(i));
                                            mSuggestCount++;
                                        }
                                    }
                                }
                            });
                }
                return null;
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
     * Results arrive later through onAddKeyword.
     */
    private void generateSearchSuggest(String keyword) {
        if (mSuggestHttpNet != null) {
            if (keyword != null && keyword.length() > 0) {
                mSuggestHttpNet.search(keyword, 2);
            }
        }
    }

    /**
     * Linear scan; true as soon as an item has the given keyword and type.
     */
    private boolean checkDuplication(String word, String type) {
        boolean repeat = false;
        for (int i = 0; i < mSuggestListModel.size(); i++) {
            if (mSuggestListModel.get(i).getKeyword().equals(word)
                    && mSuggestListModel.get(i).getType().equals(type)) {
                repeat = true;
                break;
            }
        }
        return repeat;
    }

    /**
     * Network callback for one suggested keyword. It is ignored when the input is empty or the
     * view is gone, and once mSuggestCount reaches 10; for example, with five URL items and one
     * lite app counted, at most four keywords are accepted.
     */
    @Override
    public void onAddKeyword(String keyword) {
        if (mLoadHttpDate && mSuggestChildView != null) {
            if (mSuggestCount < 10) {
                final SuggestItem item = new SuggestItem();
                item.setTitle(keyword);
                String url = LeSearchManager.getInstance().buildSearchUrl(
                        keyword);
                // Duplicates are checked against the built search URL before the count is raised,
                // so the cap counts items that are still pending on the UI thread.
                if (!checkDuplication(url, TYPE_SEARCH)) {
                    item.setUrl(url);
                    item.setType(TYPE_SEARCH);
                    item.setKeyword("");
                    mSuggestCount++;
                    mSuggestChildView.post(new SafeRunnable() {
                        @Override
                        public void runSafely() {
                            // Rechecked on the UI thread because the input may have been cleared
                            // between scheduling and running.
                            if (mLoadHttpDate && mSuggestListModel != null) {
                                mSuggestListModel.add(item);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Clears both history stores, then rebuilds the list for the current keyword so cleared
     * entries disappear at once.
     */
    public void clearInputHistory() {
        LeSearchRecordManager.getInstance().clearRecord();
        SearchRecord.clearRecords();
        Log.i("isRecordEmpty",
                "" + LeSearchRecordManager.getInstance().isRecordEmpty());
        generateSuggest(mCurrentWord);
    }

    /**
     * Turns every app search result into a download item. The counter is raised when the item is
     * built, even if the posted runnable later drops it.
     */
    @Override
    public void onParseSuccess(final String keyword) {
        if (mSearchAppTask != null && mSuggestChildView != null) {
            if (mSearchAppTask.getResults() != null) {
                if (mSearchAppTask.getResults().size() > 0) {
                    for (final AppSearchResult result : mSearchAppTask
                            .getResults()) {
                        final SuggestItem item = new SuggestItem();
                        item.setTitle(result.getName());
                        item.setType(TYPE_DOWNLOAD);
                        item.setUrl(result.getUrl());
                        item.setSize(result.getSize());
                        item.setIcon(result.getIcon());
                        item.setPackageName(result.getPackage());
                        item.setDownloadUrl(result.getDownload());
                        item.setVersion(result.getVersion());
                        item.setDescription(result.getDescription());
                        item.setTag(result.getTag());
                        mSuggestCount++;
                        mSuggestChildView.post(new SafeRunnable() {
                            @Override
                            public void runSafely() {
                                if (mSuggestListModel != null) {
                                    // Skips the result when the title bar text no longer equals
                                    // the searched keyword.
                                    if (keyword.equals(getSuggestChildView()
                                            .getSuggestTitlebar().getText())) {
                                        // An app already listed with the same title among the
                                        // first three items is not inserted again.
                                        if (!isAddItemModel(item, TYPE_DOWNLOAD,
                                                BOOKMARK_SUGGEST_NUMBER)) {
                                            // If a lite app item is anywhere in the list, apps go
                                            // to position 1 so it stays on top; otherwise to
                                            // position 0. With no lite app, results A then B end
                                            // up as B, A.
                                            if (isAddItemType(TYPE_LITER_APP,
                                                    BOOKMARK_SUGGEST_NUMBER)) {
                                                mSuggestListModel.insert(item,
                                                        1);
                                            } else {
                                                mSuggestListModel.insert(item,
                                                        0);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Checks only the first min(maxCount, size) items; for example, with maxCount 3 and two items
     * listed, both are checked.
     */
    private boolean isAddItemModel(SuggestItem item, String type, int maxCount) {
        if (mSuggestListModel != null && item != null) {
            int size = Math.min(maxCount, mSuggestListModel.size());
            for (int i = 0; i < size; i++) {
                if (mSuggestListModel.get(i) != null) {
                    if (mSuggestListModel.get(i).getType().equals(type)
                            && mSuggestListModel.get(i).getTitle()
                                    .equals(item.getTitle())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true if any item in the whole list has the given type.
     */
    private boolean isAddItemType(String type, int maxCount) {
        boolean isAddType = false;
        if (mSuggestListModel != null) {
            int size = Math.min(maxCount, mSuggestListModel.size());
            for (int i = 0; i < mSuggestListModel.size(); i++) {
                if (mSuggestListModel.get(i) != null) {
                    if (mSuggestListModel.get(i).getType().equals(type)) {
                        return true;
                    }
                }
            }
        }
        return isAddType;
    }

    /**
     * Called from the constructor, so events that arrive before initChild find a null view and are
     * ignored.
     */
    private void registerEvent() {
        mThemeObserver = new LeEventCenter.EventListener() {
            @Override
            public void onEventRecieved(int eventId, Object arg) {
                switch (eventId) {
                    // theme change
                    case 200:
                        if (mSuggestChildView != null) {
                            LeThemeManager.changeTheme(mSuggestChildView);
                            SkinUtils.applySkin(mSuggestChildView);
                        }
                        break;
                }
            }
        };
        LeEventCenter.getInstance().registerObserver(mThemeObserver, 200);
    }

    /**
     * Only the first lite app result is used; it goes to the top of the list unless one with the
     * same title is already among the first three items, and only while the title bar still shows
     * the searched keyword.
     */
    @Override
    public void onParseLiterAppSuccess(final String keyword,
            final List<LiterAppTask.LiterAppInfo> apps) {
        if (apps != null && mSuggestChildView != null) {
            if (apps.size() > 0) {
                LiterAppTask.LiterAppInfo info = apps.get(0);
                final SuggestItem item = new SuggestItem();
                item.setTitle(info.title);
                item.setType(TYPE_LITER_APP);
                item.setUrl(info.url);
                item.setLogo(info.logo);
                item.setDownloadUrl(info.downloadUrl);
                mSuggestCount++;
                mSuggestChildView.post(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        if (mSuggestListModel != null) {
                            if (keyword.equals(getSuggestChildView()
                                    .getSuggestTitlebar().getText())) {
                                if (!isAddItemModel(item, TYPE_LITER_APP,
                                        BOOKMARK_SUGGEST_NUMBER)) {
                                    mSuggestListModel.insert(item, 0);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

}
