/*
 * Receives the id of the clicked pop-menu button, which is also its slot index.
 */
package com.lenovo.browser.lite;

public interface LeLiterPopMenu$LeLiterMenuClickListener {
    void onItemClick(int itemId);
}
