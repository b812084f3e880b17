/*
 * Title bar that passes the status bar height, from the theme API, as the base constructor's third
 * argument.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;

import com.lenovo.browser.theme.view.LeThemeOldApi;

public class LePaddingFrameTitlebar extends TitleBar {

    public LePaddingFrameTitlebar(Context context, String title) {
        super(context, title, LeThemeOldApi.getStatusBarHeight());
    }
}
