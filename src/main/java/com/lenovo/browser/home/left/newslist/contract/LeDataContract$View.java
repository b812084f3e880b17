/*
 * Callbacks a news list view implements: replace or append items, show the refresh outcome, show
 * the empty state, and show or hide loading.
 */
package com.lenovo.browser.home.left.newslist.contract;

import java.util.List;

public interface LeDataContract$View {

    void showNews(List modelList);
    void appendNews(List modelList);
    void showRefreshResult(boolean hasRefreshResult, boolean hasLogin);
    void showEmptyView();
    void showLoading();
    void hideLoading();
}
