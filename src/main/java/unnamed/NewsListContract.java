package unnamed;

import com.lenovo.browser.home.left.newslist.model.NewsItem;

import java.util.ArrayList;

/**
 * The news list of one tab: its items and their store (Model, NewsListModel), the list view that
 * shows them (View, NewsListView), the loader between the two and the feed (Presenter,
 * NewsListLoader) and the statistics of the list (StatisticsListener, NewsEventReporter).
 */
public interface NewsListContract {

    interface Model {

        interface ClipCallback {
            void onDone();
        }

        interface LoadCallback {
            void onEmpty();

            void onLoaded(int count);
        }

        ArrayList<NewsItem> getItems();

        /** Cuts the stored items of the tab down to the newest ones, then calls back. */
        void clipRealmAsync(ClipCallback listener);

        /** Reads the next page of stored items into the list. */
        void loadPartialAsync(LoadCallback listener);

        void deleteItemsAsync(ArrayList<NewsItem> list);

        void clipOverLoadedModel();

        void prependItems(ArrayList<NewsItem> list);

        void appendItems(ArrayList<NewsItem> list);

        /** Drops from list the items the tab already holds. */
        void filterNewItems(ArrayList<NewsItem> list);

        /** Writes the tab's items to the store. */
        void saveItems();
    }

    interface View {

        interface UpdateCallback {
            void onUpdated();
        }

        void updateNews(Model model, boolean reset, UpdateCallback callback);

        /** Ends a refresh with the message shown in the list's header. */
        void onRefreshComplete(String message);

        void onLoadMoreComplete(boolean state, boolean retry);

        void reportVisibleAds(Model model);
    }

    interface Presenter {
        /** Loads the next page from the feed (load more). */
        void startLoading();

        boolean isFirstLoad();

        void addListener(View view);

        NewsItem findItemById(String url);

        NewsItem findItemByUrl(String url);

        NewsItem findItemByDownloadId(String appName);

        void onItemUrlChanged(NewsItem item, String appName);

        /** An item was bound to a card: its impression is reported once. */
        void prefetchImages(NewsItem item);

        /** An item was opened: its click is reported once and it is marked read. */
        void onItemShown(NewsItem item, int area);

        /** On the first load, shows the stored items. */
        void loadMore(Model.LoadCallback callback);

        void refresh(boolean loading);
    }

    interface StatisticsListener {
        void onRefreshClick();

        void onNewsClick(NewsItem item);

        void onTabSelected(String tabName);

        void onRefresh(String tabName, boolean auto);

        void onTabEditClick();

        void onVideoPlayClick(NewsItem item);
    }
}
