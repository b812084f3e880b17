/*
 * Callback that a card runs when its last-reading bar is clicked.
 */
package com.lenovo.browser.home.left.newslist.view.cards;

//阅读标题栏的点击监听事件
public interface LeListCard$OnLastReadingClickListener {
    void onLastReadingClick();
}
