/*
 * Handles a read notification by marking the given news item as read.
 */
package unnamed;

import com.lenovo.browser.home.left.newslist.model.NewsItem;

public class NewsReadListener implements NewsReadContract.Handler {

    @Override
    public void onNewsRead(NewsItem readItem) {
        readItem.markAsRead();
    }
}
