/*
 * Presenter operations for loading and refreshing the news list and for asking about its paging
 * state.
 */
package com.lenovo.browser.home.left.newslist.contract;

public interface LeDataContract$Presenter {

    boolean isRefreshing();

    boolean hasMore();

    void loadData();

    void refreshData();
}
