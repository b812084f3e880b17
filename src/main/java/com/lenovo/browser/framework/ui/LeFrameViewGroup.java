package com.lenovo.browser.framework.ui;

import android.content.Context;

import com.lenovo.browser.core.ui.LeViewGroup;
import com.lenovo.browser.core.ui.ThemeListener;

/**
 * Base of the framework's view groups: the theme walk reaches it as a ThemeListener, and
 * subclasses refresh their colours and sizes in onThemeChanged.
 */
public class LeFrameViewGroup extends LeViewGroup implements ThemeListener {

    public LeFrameViewGroup(Context context) {
        super(context);
    }

    @Override
    public void onThemeChanged() {
    }
}
