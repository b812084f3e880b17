/*
 * Receives the result of a load-more request: parsed id and score entries, or a failure signal.
 */
package com.lenovo.browser.home.left.newslist.httptask;

import com.lenovo.browser.home.left.newslist.model.LeNewsIdScore;

import java.util.ArrayList;

public interface LeLoadMoreNewsTask$RequestListener {
    void onLoadSuccess(ArrayList<LeNewsIdScore> newsList);
    void onLoadFailed();
}
