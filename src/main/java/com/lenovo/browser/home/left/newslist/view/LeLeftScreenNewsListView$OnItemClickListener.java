/*
 * Receives the position and model of a clicked news-list row.
 */
package com.lenovo.browser.home.left.newslist.view;

import com.lenovo.browser.home.left.newslist.model.LeListModel;

interface LeLeftScreenNewsListView$OnItemClickListener {
    void onItemClick(int position, LeListModel item);
}
