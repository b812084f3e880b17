/*
 * Static access point for news-list storage: the DaoSession is fetched from the application on
 * each call, while the two DAO managers are created on first request and then reused.
 */
package unnamed;

import com.lenovo.browser.LeApplication;
import com.lenovo.browser.home.left.newslist.model.DaoSession;

public class Providers {
    private static TabDaoManager storeInstance;
    private static NewsListDaoManager cacheInstance;

    public static DaoSession getNewsModel() {
        return LeApplication.getNewsModel();
    }

    public static NewsListDaoManager getModelCache() {
        // Lazy creation with no locking, so it relies on being called from one thread.
        if (cacheInstance == null) {
            cacheInstance = new NewsListDaoManager();
        }
        return cacheInstance;
    }

    public static TabDaoManager getModelStore() {
        if(storeInstance == null) {
            storeInstance = new TabDaoManager();
        }
        return storeInstance;
    }
}
