/*
 * Receives a refresh result, which is a personalization flag plus news ids and scores, or a
 * failure signal.
 */
package com.lenovo.browser.home.left.newslist.httptask;

import com.lenovo.browser.home.left.newslist.model.LeNewsIdScore;

import java.util.ArrayList;

public interface LeUpdateNewsTask$RequestListener {
    void onLoadSuccess(boolean isPersonalized, ArrayList<LeNewsIdScore> newsList);
    void onLoadFailed();
}
