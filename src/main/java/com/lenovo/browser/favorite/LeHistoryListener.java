/*
 * Actions the history UI asks of its host: clear all, open one, delete one.
 */
package com.lenovo.browser.favorite;

public interface LeHistoryListener {
    void showClearDialog();
    void openItem(LeHistoryItemModel itemModel);
    void deleteItem(LeHistoryItemModel itemModel);
}
