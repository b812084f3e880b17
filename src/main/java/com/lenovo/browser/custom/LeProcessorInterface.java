/*
 * Declares the hooks an implementation supplies. These include factory methods for a default-page
 * setting item, an authority dialog, setting item lists and bookmark resource data, plus boolean
 * queries and actions about the home view, bookmarks, intro and download toasts. The signatures
 * fix no meaning for the boolean results; callers and implementations decide it.
 */
package com.lenovo.browser.custom;

import android.content.Context;

import com.lenovo.browser.core.ui.LeSysAuthorityDialog;
import com.lenovo.browser.database.LeBookmarkData;
import com.lenovo.browser.favorite.LeBookmarkAddView;
import com.lenovo.browser.settinglite.LeSettingItem;
import com.lenovo.browser.settinglite.LeSettingItem.LeSettingPosition;
import com.lenovo.browser.window.LeContentView;

import java.util.List;

public interface LeProcessorInterface {
    LeSettingItem createDefalutPageItem(LeSettingPosition leSettingPosition);

    LeSysAuthorityDialog createAuthorityDialog();

    /**
     * Raw List: the element type is not fixed by the signature, so callers must cast.
     */
    List getSettingItemList(LeSettingPosition leSettingPosition);

    LeBookmarkData getBookmarkData();

    boolean isZukCustom();

    boolean shouldShowIntro();

    boolean shouldInitExplorerEarly();

    boolean shouldHandleHomeClick();

    boolean shouldHideAddToHome();

    boolean shouldAddBookmark(String str, String str2, LeBookmarkAddView leBookmarkAddView);

    boolean refreshInHome();

    boolean registerJsCallback();

    boolean freshHomepage();

    boolean adjustHomeGridItem(List list);

    boolean addHomeView(LeContentView leContentView);

    boolean releaseHomeView(LeContentView leContentView);

    boolean loadDefaultPage();

    boolean showToastToDownload(Context context, String str);

    boolean showAddBookmarkMenu(int i, int i2);
}
