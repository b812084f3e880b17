/*
 * Callback interface the news adapter calls when it binds an ad card.
 */
package com.lenovo.browser.home.left.newslist.view;

import com.lenovo.browser.home.left.newslist.model.LeListModel;

interface LeLeftScreenNewsAdapter$OnDisplayListener {
    void onDisplay(LeListModel model);
}
