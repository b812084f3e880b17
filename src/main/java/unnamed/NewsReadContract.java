package unnamed;

import com.lenovo.browser.home.left.newslist.model.NewsItem;

/** Told when a news item has been read (opened). */
public interface NewsReadContract {

    interface Handler {
        void onNewsRead(NewsItem readItem);
    }
}
