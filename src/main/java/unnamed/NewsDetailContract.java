package unnamed;

import com.lenovo.browser.home.left.newslist.model.NewsItem;

/** Opens the detail page of a news item (NewsDetailOpener). */
public interface NewsDetailContract {

    interface Opener {
        /** listener is told of the ad events of the page when the item is an ad. */
        void openNewsDetail(NewsItem item, NewsAdContract.AdListener listener);
    }
}
