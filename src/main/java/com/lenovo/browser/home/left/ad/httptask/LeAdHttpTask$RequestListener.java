/*
 * Receives the outcome of LeAdHttpTask: a parsed LeAdModel or a bare failure signal.
 */
package com.lenovo.browser.home.left.ad.httptask;

import com.lenovo.browser.home.left.ad.model.LeAdModel;

public interface LeAdHttpTask$RequestListener {
    void onFailure();

    void onSuccess(LeAdModel result);
}
