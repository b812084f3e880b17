/*
 * Callbacks for main-page and bookmark sync results; each method receives the fired flag that the
 * caller passed when starting the request.
 */
package com.lenovo.browser.usercenter.sync;

public interface LeUserSyncListener {
    void onFetchMainPageDataSuccess(String token, String content, boolean fired);

    void onSyncMainPageFailed(boolean fired);

    void onSyncMainPageSuccess(boolean fired);

    void onFetchBookMarkDataSuccess(String token, String content, long version, boolean fired);

    void onSyncBookMarkSuccess(boolean fired);

    void onSyncBookMarkFailed(boolean fired);
}
