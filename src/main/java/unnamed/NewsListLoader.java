/*
 * Loads a news channel through CdnSdk, merges the parsed items into a NewsListModel and pushes
 * updates to the registered views. When the channel allows it, one ad fetched by AdRequestTask is
 * inserted into each batch. refresh prepends new items and ends with a refresh message, while
 * startLoading appends items and ends the load-more state; both parse the JSON through
 * parseNewsList, which renames legacy ad fields first. The prevPage and nextPage counters pick the
 * page number sent with each ad request. Lookups find items by URL, ad source URL or app name for
 * the ad and download handlers.
 */
package unnamed;

import android.util.Log;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.home.left.newslist.model.LeAdModel;
import com.lenovo.browser.home.left.newslist.model.NewsItem;
import com.lenovo.browser.home.left.newslist.model.NewsListModel;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.cdnsdk.CdnSdk;
import com.lenovo.cdnsdk.bean.ContenBean;
import com.lenovo.cdnsdk.listener.ContentListener;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.webkit.basic.UserAgentItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListLoader implements NewsListContract.Presenter {
    private NewsListContract.Model model;
    private String contentUrl;
    private String tabName;
    private ArrayList<NewsListContract.View> listeners;
    private boolean loading;
    private boolean active;
    /**
     * Page numbers for the next ad request. nextPage counts up from 1 for appended batches, and
     * prevPage counts down from -2 for refreshes once the first request has been made.
     */
    private int nextPage;
    private int prevPage;
    /**
     * Stays true until the first refresh request is issued or the first partial load from storage
     * succeeds. It selects the SDK mode in refresh and gates loadMore.
     */
    private boolean firstLoad;

    public NewsListLoader(String title, String url) {
        this.firstLoad = true;
        this.nextPage = 1;
        this.prevPage = 1;
        this.active = true;
        this.listeners = new ArrayList<>();
        this.tabName = title;
        this.contentUrl = url;
        this.model = new NewsListModel(title);
    }

    private String replaceArea(String url, int area) {
        Map<String, String> map = new HashMap<>();
        map.put("__AREA__", String.valueOf(area));
        return this.replacePlaceholders(url, map);
    }

    private String replacePlaceholders(String url, Map<String, String> map) {
        String result = url;
        for (String placeholder : map.keySet()) {
            if (!result.contains(placeholder)) {
                continue;
            }
            result = result.replaceAll(placeholder, map.get(placeholder));
        }
        return result;
    }

    /**
     * Renames older ad field names in place on the given object to the names NewsItem reads. An
     * interact of 2 or 3 becomes target_type 1 (a download in NewsAdController), and any other
     * value becomes target_type 2; for example, interact 3 gives target_type 1. Any exception ends
     * the conversion silently and keeps the fields renamed so far.
     */
    private JSONObject convertLegacyFields(JSONObject json) {
        try {
            if (json.has("curl")) {
                json.put("url", json.getString("curl"));
                json.remove("curl");
            }
            if (json.has("imp_tracks")) {
                json.put("display_report", json.getJSONArray("imp_tracks"));
                json.remove("imp_tracks");
            }
            if (json.has("click_tracks")) {
                json.put("click_report", json.getJSONArray("click_tracks"));
                json.remove("click_tracks");
            }
            if (json.has("dwst_tracks")) {
                json.put("download_start_url", json.getJSONArray("dwst_tracks"));
                json.remove("dwst_tracks");
            }
            if (json.has("dwcp_tracks")) {
                json.put("download_end_url", json.getJSONArray("dwcp_tracks"));
                json.remove("dwcp_tracks");
            }
            if (json.has("install_tracks")) {
                json.put("install_url", json.getJSONArray("install_tracks"));
                json.remove("install_tracks");
            }
            if (json.has("interact")) {
                int interact = json.getInt("interact");
                if (interact == 2 || interact == 3) {
                    json.put("target_type", 1);
                } else {
                    json.put("target_type", 2);
                }
                json.remove("interact");
            }
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * Requests one ad and inserts it into targetModel at position. Direction 0 is the append path:
     * it uses nextPage as the ad page and makes the views finish their load-more state whether the
     * ad loads or fails. Direction 1 is the refresh path: it uses prevPage, and the caller has
     * already updated the views.
     */
    private void requestAd(String tab, String packageName, int direction, final Integer position, final NewsListContract.Model targetModel) {
        final AdRequestTask adTask = new AdRequestTask(tab, packageName);
        final boolean captured = direction == 0;
        int page;
        if (direction == 1) {
            page = this.prevPage;
        } else {
            page = this.nextPage;
        }
        adTask.setRequestTimes(page);
        // Traced from a new loader (prev 1, next 1): a refresh sends page 1 and sets prev to -2
        // and next to 2; a second refresh sends -2 and sets prev to -3; an append then sends 2 and
        // sets next to 3. The MIN_VALUE and MAX_VALUE checks reset the counter to 1 instead of
        // letting it overflow.
        if (direction == 1) {
            final int prevPage = this.prevPage;
            if (prevPage != 1) {
                if (prevPage > Integer.MIN_VALUE) {
                    this.prevPage = prevPage - 1;
                }
                else {
                    this.prevPage = 1;
                }
            }
            else {
                this.prevPage = -2;
                this.nextPage = 2;
            }
        }
        else {
            // The first append also moves the refresh side to -2, so a following refresh uses -2
            // rather than 1.
            if (this.nextPage == 1) {
                this.prevPage = -2;
            }
            final int nextPage = this.nextPage;
            if (nextPage < Integer.MAX_VALUE) {
                this.nextPage = nextPage + 1;
            }
            else {
                this.nextPage = 1;
            }
        }
        adTask.setListener(new AdRequestTask.AdRequestListener() {
            @Override
            public void onAdLoaded(final NewsItem newsItem) {
                if (newsItem == null) {
                    return;
                }
                // position is capped at the current list size so that add does not throw.
                targetModel.getItems().add(Math.min(position.intValue(), targetModel.getItems().size()), newsItem);
                // The update passes this.model, which is also the targetModel that both callers
                // supply.
                for (final NewsListContract.View view : NewsListLoader.this.listeners) {
                    view.updateNews(NewsListLoader.this.model, false, null);
                    if (captured) {
                        view.onLoadMoreComplete(true, true);
                    }
                }
                NewsListLoader.this.trackEvent("ad", "ad_success", "ad_source", newsItem.getSourceValue());
            }
            
            @Override
            public void onAdFailed(final String error) {
                // On the refresh path a failed ad needs no further update, because
                // handleLoadResult has already notified the views.
                if (captured) {
                    for (final NewsListContract.View view : NewsListLoader.this.listeners) {
                        view.updateNews(NewsListLoader.this.model, false, null);
                        view.onLoadMoreComplete(true, true);
                    }
                }
            }
        });
        adTask.load2();
        this.trackEvent("ad", "ad_start_task", "ad_source", "original");
    }

    private void trackEvent(final String category, final String eventName, final String key, final String value) {
        final ParamMap paramMap = new ParamMap();
        paramMap.put(1, key, value);
        LeStatisticsManager.trackEvent(eventName, category, null, 0, paramMap);
    }

    /**
     * Handles a batch for the bottom of the list (from startLoading). A null or empty batch ends
     * load-more with the second flag set to false. Otherwise leading banners are dropped and the
     * items are appended. Then either an ad request takes over the final view notification, or the
     * views are updated here.
     */
    private void handleRefreshResult(final ArrayList<NewsItem> list) {
        if (list == null || list.isEmpty()) {
            for (final NewsListContract.View view : this.listeners) {
                view.onLoadMoreComplete(true, false);
            }
            return;
        }
        if (list != null && list.size() > 0) {
            // drop banner items among the first two entries
            for (int size = list.size(), checkCount = (size < 2) ? size : 2, i = checkCount - 1; i >= 0; --i) {
                // Walking from index 1 down to 0 keeps index 0 valid after the item at index 1 is
                // removed.
                final NewsItem newsItem = list.get(i);
                if (newsItem.isBannerValue()) {
                    list.remove(newsItem);
                }
            }
        }
        final int newCount = list.size();
        int oldCount;
        if (this.model.getItems() != null) {
            oldCount = this.model.getItems().size();
        }
        else {
            oldCount = 0;
        }
        this.model.appendItems(list);
        final Iterator<NewsItem> newItemIterator = list.iterator();
        boolean needAd;
        // needAd ends up true only when no new item has card type 2.
        while (true) {
            needAd = true;
            if (!newItemIterator.hasNext()) {
                break;
            }
            if (newItemIterator.next().getCardType() != 2) {
                continue;
            }
            needAd = false;
            break;
        }
        // an ad is requested only outside channel "53" and tab "2" and when no item has card type 2
        if (!(this.contentUrl != null && (this.contentUrl.equals("53") || this.tabName.equals("2"))) && needAd) {
            // When the combined count exceeds 2, the ad goes one slot after the first new item;
            // otherwise it goes at the top. For example, 10 old and 8 new items give position 11,
            // while 0 old and 2 new items give 0.
            final Integer position = newCount + oldCount > 2 ? oldCount + 1 : 0;
            if (position != null) {
                String packageName;
                // Without a current activity, the package name falls back to a fixed default.
                if (LeMainActivity.currentActivity != null) {
                    packageName = LeMainActivity.currentActivity.getPackageName();
                }
                else {
                    packageName = "com.lenovo.browser";
                }
                // Returning here leaves the view notification to the ad callbacks, which on this
                // path run it whether the ad loads or fails.
                this.requestAd(this.tabName, packageName, 0, position, this.model);
                return;
            }
        }
        for (final NewsListContract.View view : this.listeners) {
            view.updateNews(this.model, false, null);
            view.onLoadMoreComplete(true, true);
        }
    }

    /**
     * Handles a batch for the top of the list (from refresh). A failed request and an empty batch
     * each end the refresh with a fixed message and leave the model unchanged. Otherwise leading
     * banners are dropped from the current items, and the batch is filtered against the model,
     * prepended and saved. The views are then updated at once.
     */
    private void handleLoadResult(final ArrayList<NewsItem> list, final boolean failed) {
        if (failed) {
            final Iterator<NewsListContract.View> listenerIterator = this.listeners.iterator();
            while (listenerIterator.hasNext()) {
                listenerIterator.next().onRefreshComplete("当前网络不佳，请检查网络设置");
            }
            return;
        }
        if (list == null || list.isEmpty()) {
            for (final NewsListContract.View view : this.listeners) {
                view.onRefreshComplete("已更新至最新");
            }
            return;
        }
        final ArrayList<NewsItem> currentItems = this.model.getItems();
        if (currentItems != null && currentItems.size() > 0) {
            final int size = currentItems.size();
            // drop banner items among the first two entries
            for (int checkCount = (size < 2) ? size : 2, i = checkCount - 1; i >= 0; --i) {
                final NewsItem newsItem = currentItems.get(i);
                if (newsItem.isBannerValue()) {
                    currentItems.remove(newsItem);
                }
            }
        }
        this.model.filterNewItems(list);
        this.model.prependItems(list);
        this.model.saveItems();
        boolean needAd = true;
        final Iterator<NewsItem> newItemIterator = list.iterator();
        while (newItemIterator.hasNext()) {
            if (newItemIterator.next().getCardType() == 2) {
                needAd = false;
                break;
            }
        }
        if (!(this.contentUrl != null && (this.contentUrl.equals("53") || this.tabName.equals("2"))) && needAd) {
            // On refresh the ad is always placed at index 2, or at the end of a shorter list, and
            // requested on the refresh path. If it loads, it arrives as a second update after the
            // one below.
            final Integer position = 2;
            if (position != null) {
                String packageName;
                if (LeMainActivity.currentActivity != null) {
                    packageName = LeMainActivity.currentActivity.getPackageName();
                }
                else {
                    packageName = "com.lenovo.browser";
                }
                this.requestAd(this.tabName, packageName, 1, position, this.model);
            }
        }
        for (final NewsListContract.View l : this.listeners) {
            l.updateNews(this.model, true, null);
            l.onRefreshComplete("为您更新了" + list.size() + "条内容");
            l.reportVisibleAds(this.model);
        }
    }

    /**
     * Fetches with SDK mode 2 and passes the parsed batch to handleRefreshResult. An error is
     * passed on as a null batch, which ends load-more with no items, and only the string form of
     * onSuccess is processed. The refresh statistic is recorded when the request is issued,
     * whatever its outcome.
     */
    private void refreshNews() {
        CdnSdk.INIT.content(this.contentUrl, UserAgentItem.getUserAgentManually(), 2, new ContentListener() {
            @Override
            public void onError(final int n) {
                NewsListLoader.this.handleRefreshResult(null);
            }
            
            @Override
            public void onSuccess(final ContenBean contenBean) {
            }
            
            @Override
            public void onSuccess(final String response) {
                NewsListLoader.this.handleRefreshResult(NewsListLoader.this.parseNewsList(response));
            }
        });
        final ParamMap paramMap = new ParamMap();
        paramMap.put(1, "action", "by_up");
        paramMap.put(2, "tab_name", this.tabName);
        LeStatisticsManager.trackEvent("left_screen_news_refresh", "click", null, 0, paramMap);
    }

    @Override
    public void startLoading() {
        loading = true;
        refreshNews();
    }

    /**
     * Returns an empty list unless the response has code "100" and a data array. Each entry needs
     * a type field, and its legacy names are converted before the NewsItem is built. An entry that
     * fails to convert is logged and skipped. A JSONException from the envelope or from reading an
     * entry ends parsing and returns the items collected so far.
     */
    private ArrayList<NewsItem> parseNewsList(final String response) {
        final ArrayList<NewsItem> list = new ArrayList<NewsItem>();
        try {
            final JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("code")) {
                final String code = jsonObject.getString("code");
                if (code.equals("100")) {
                    if (jsonObject.has("data")) {
                        final JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); ++i) {
                                final JSONObject itemJson = jsonArray.getJSONObject(i);
                                if (itemJson.has("type") && itemJson.getString("type") != null) {
                                    try {
                                        this.convertLegacyFields(itemJson);
                                        list.add(new NewsItem(itemJson, true));
                                    }
                                    catch (Exception ex) {
                                        Log.i("INFO", "json e" + ex.toString());
                                    }
                                }
                            }
                        }
                    }
                }
                else if (code.equals("0")) {}
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public boolean isFirstLoad() {
        return this.firstLoad;
    }

    @Override
    public void addListener(final NewsListContract.View view) {
        // A view registered twice still receives each update only once.
        if (!this.listeners.contains(view)) {
            this.listeners.add(view);
        }
    }

    @Override
    public NewsItem findItemById(final String id) {
        for (final NewsItem newsItem : this.model.getItems()) {
            // The item's URL serves as its id here.
            if (newsItem.getUrlValue().equals(id)) {
                return newsItem;
            }
        }
        return null;
    }

    @Override
    public NewsItem findItemByUrl(final String url) {
        // Returns the first item whose ad source URL equals url. A source URL that only contains
        // url counts only when the ad is in position 2, which NewsAdController sets when a
        // download starts. Items without an ad card are skipped.
        for (final NewsItem newsItem : this.model.getItems()) {
            final LeAdModel videoCard = newsItem.getVideoCard();
            if (videoCard != null) {
                final String sourceUrl = videoCard.getSourceUrl();
                if (sourceUrl.equals(url)) {
                    return newsItem;
                }
                if (sourceUrl.contains(url)) {
                    if (videoCard.getPosition() == 2) {
                        return newsItem;
                    }
                    continue;
                }
            }
        }
        return null;
    }

    /**
     * The app name stored here is the key that findItemByDownloadId matches on. Only items with an
     * ad card are updated and marked read.
     */
    @Override
    public void onItemUrlChanged(final NewsItem newsItem, final String appName) {
        if (newsItem.getVideoCard() != null) {
            newsItem.getVideoCard().setAppName(appName);
            newsItem.markAsRead();
        }
    }

    @Override
    public void prefetchImages(final NewsItem newsItem) {
        // For news items, sends each impression URL once. The image card's impression flag is set
        // before the requests, so later calls skip them.
        if (newsItem.getTypeValue().equals("news")) {
            final ArrayList<String> impressionUrlsCopy = newsItem.getImpressionUrlsCopy();
            if (impressionUrlsCopy != null && impressionUrlsCopy.size() > 0 && !newsItem.getImageCardInfo().isImpressionReported()) {
                if (newsItem.getImageCardInfo() != null) {
                    newsItem.getImageCardInfo().setImpressionReported(true);
                }
                for (int i = 0; i < impressionUrlsCopy.size(); ++i) {
                    new PlayedUrlTracker(impressionUrlsCopy.get(i), null).execute();
                }
            }
        }
    }

    @Override
    public void onItemShown(final NewsItem newsItem, final int area) {
        newsItem.setRead(true);
        if (newsItem.getTypeValue().equals("news") || newsItem.getTypeValue().equals("feeds") || newsItem.getTypeValue().equals("owns")) {
            final ArrayList<String> clickUrlsCopy = newsItem.getClickUrlsCopy();
            if (clickUrlsCopy != null && clickUrlsCopy.size() > 0 && !newsItem.getImageCardInfo().isClickReported()) {
                if (newsItem.getImageCardInfo() != null) {
                    newsItem.getImageCardInfo().setClickReported(true);
                }
                for (int i = 0; i < clickUrlsCopy.size(); ++i) {
                    final String url = this.replaceArea(clickUrlsCopy.get(i), 1);
                    new PlayedUrlTracker(url, null).execute();
                }
            }
        }
        if (newsItem.getVideoCard() == null) {
            newsItem.markAsRead();
        }
    }

    @Override
    public void loadMore(final NewsListContract.Model.LoadCallback callback) {
        // Only calls made while firstLoad is true do anything: they clip the stored items, then
        // load part of them asynchronously and update each view. The caller's onLoaded is passed
        // to each view's update callback, so it runs once for every view that reports done.
        // firstLoad becomes false only after a non-empty load, so an empty result lets the next
        // call try again.
        if (NewsListLoader.this.firstLoad) {
            NewsListLoader.this.model.clipRealmAsync(new NewsListContract.Model.ClipCallback() {
                @Override
                public void onDone() {
                    Log.i("ListModel", "clicp onFinish time:" + System.currentTimeMillis());
                    NewsListLoader.this.model.loadPartialAsync(new NewsListContract.Model.LoadCallback() {
                        @Override
                        public void onEmpty() {
                            if (callback != null) {
                                callback.onEmpty();
                            }
                        }
                        
                        @Override
                        public void onLoaded(final int count) {
                            final Iterator<NewsListContract.View> iterator = NewsListLoader.this.listeners.iterator();
                            while (iterator.hasNext()) {
                                iterator.next().updateNews(NewsListLoader.this.model, false, new NewsListContract.View.UpdateCallback() {
                                    @Override
                                    public void onUpdated() {
                                        if (callback != null) {
                                            callback.onLoaded(count);
                                        }
                                    }
                                });
                            }
                            NewsListLoader.this.firstLoad = false;
                        }
                    });
                }
            });
        }
    }

    @Override
    public void refresh(final boolean loading) {
        // The SDK mode is 1 for the very first request and 0 afterwards. firstLoad is cleared as
        // soon as the request is issued, not when it completes, so any later loadMore does
        // nothing.
        this.loading = loading;
        int n;
        if (!firstLoad) {
            n = 0;
        }
        else {
            n = 1;
        }
        CdnSdk.INIT.content(this.contentUrl, UserAgentItem.getUserAgentManually(), n, new ContentListener() {
            @Override
            public void onError(final int n) {
                NewsListLoader.this.handleLoadResult(null, true);
            }
            
            @Override
            public void onSuccess(final ContenBean contenBean) {
            }
            
            @Override
            public void onSuccess(final String response) {
                NewsListLoader.this.handleLoadResult(NewsListLoader.this.parseNewsList(response), false);
            }
        });
        this.firstLoad = false;
    }

    @Override
    public NewsItem findItemByDownloadId(final String downloadId) {
        for (final NewsItem newsItem : this.model.getItems()) {
            // Matches the app name that onItemUrlChanged stored on the ad card.
            if (newsItem.getVideoCard() != null && newsItem.getVideoCard().getAppName() != null && newsItem.getVideoCard().getAppName().equals(downloadId)) {
                return newsItem;
            }
        }
        return null;
    }
}
