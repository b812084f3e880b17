package com.lenovo.browser.settinglite;

import android.content.Context;

import com.lenovo.browser.core.ui.BaseContainer;

/**
 * Empty container type, used as the sub-page argument in SettingItem2 callbacks.
 */
public class SettingPanel extends BaseContainer {

    public SettingPanel(Context context) {
        super(context);
    }
}
