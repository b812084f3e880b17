/*
 * Declares the hooks that a customization variant supplies to change home page, settings,
 * bookmark, authority dialog and download behavior. The manager calls each hook only while it
 * holds a processor. With no processor installed, the manager answers with its own fixed defaults,
 * so an implementation takes effect only once the manager holds it.
 */
package com.lenovo.browser.custom;

import android.content.Context;

import com.lenovo.browser.core.ui.LeSysAuthorityDialog;
import com.lenovo.browser.favorite.BookmarkAddView;
import com.lenovo.browser.settinglite.SettingItem;
import com.lenovo.browser.settinglite.SettingItem.ItemLayoutParams;
import com.lenovo.browser.window.HomeContentView;

import java.util.List;

import com.lenovo.browser.database.LeBookmarkData;
import unnamed.MainPageStore.MainPageItem;

public interface CustomProcessor {
    boolean adjustHomeGridItem(List<MainPageItem> list);

    boolean addHomeView(HomeContentView homeContentView);

    LeSysAuthorityDialog createAuthorityDialog();

    SettingItem createDefalutPageItem(ItemLayoutParams itemLayoutParams);

    boolean freshHomepage();

    LeBookmarkData getBookmarkData();

    List<SettingItem> getSettingItems(ItemLayoutParams itemLayoutParams);

    boolean isZukCustom();

    boolean loadDefaultPage();

    boolean refreshInHome();

    boolean registerJsCallback();

    boolean releaseHomeView(HomeContentView homeContentView);

    boolean shouldAddBookmark(String title, String url, BookmarkAddView bookmarkAddView);

    boolean shouldHandleHomeClick();

    boolean shouldHideAddToHome();

    boolean shouldInitExplorerEarly();

    boolean shouldShowIntro();

    boolean showAddBookmarkMenu(int x, int y);

    boolean showToastToDownload(Context context, String url);
}
