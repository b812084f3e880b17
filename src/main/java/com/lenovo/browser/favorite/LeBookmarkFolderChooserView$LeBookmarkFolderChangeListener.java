/*
 * Callback that receives the folder picked in the folder chooser.
 */
package com.lenovo.browser.favorite;

public interface LeBookmarkFolderChooserView$LeBookmarkFolderChangeListener {
    void onFolderChanged(LeBookmarkItemModel model);
}
