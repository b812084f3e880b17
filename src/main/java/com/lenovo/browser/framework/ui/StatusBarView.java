/*
 * A title bar whose height is the system status bar height from the theme helper.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;

import com.lenovo.browser.theme.view.LeThemeOldApi;

public class StatusBarView extends TitleBar {

    public StatusBarView(Context context, String viewTag) {
        super(context, viewTag, LeThemeOldApi.getStatusBarHeight());
    }

}
