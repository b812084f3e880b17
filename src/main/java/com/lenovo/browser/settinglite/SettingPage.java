package com.lenovo.browser.settinglite;

import android.content.Context;

import com.lenovo.browser.core.ui.BaseContainer;

/**
 * Empty container type, used as the sub-page argument in SettingItem callbacks.
 */
public class SettingPage extends BaseContainer {

    public SettingPage(Context context) {
        super(context);
    }
}
