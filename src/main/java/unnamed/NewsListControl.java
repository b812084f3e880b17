package unnamed;

import com.lenovo.browser.home.left.newsdetails.NewsDetailView;

/**
 * What the rest of the browser tells the news list of the left screen (NewsContainerView, kept by
 * LeHomeManager as its news list control).
 */
public interface NewsListControl {

    interface NewsListListener {
        /** Opens the detail page of a news item after delay ms; listener may be null. */
        void openNewsDetail(String url, int id, String type, int delay, NewsDetailView.NewsDetailListener listener);

        /** Shows tab index and refreshes it from the top. */
        void setListViewAndRefersh(int index);

        /** Reloads the cards of the current list (after a setting that changes them). */
        void refresh();

        void onNewsListHidden();

        void onHomeIntent();

        void onHomeIntentHandled();

        void onClipBoardToastHidden();

        void onPause();

        void onAppExit();
    }
}
