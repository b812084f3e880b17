/*
 * Callback for taps on a bookmark row and on empty space in the list.
 */
package com.lenovo.browser.favorite;

public interface BookmarkItemListener {
    void onItemClick(BookmarkNode model);

    void onClickBlank();
}
