/*
 * Receives the parsed ad model from LeNewsAdTask, or a failure signal.
 */
package com.lenovo.browser.home.left.newslist.httptask;

import com.lenovo.browser.home.left.newslist.model.LeAdModel;

public interface LeNewsAdTask$RequestListener {
    void onAdLoaded(LeAdModel model);
    void onAdLoadFailed();
}
