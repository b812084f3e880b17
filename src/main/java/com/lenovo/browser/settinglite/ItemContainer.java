package com.lenovo.browser.settinglite;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The column that holds a settings page's item views, one under another.
 */
public class ItemContainer extends LinearLayout {

    public ItemContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
