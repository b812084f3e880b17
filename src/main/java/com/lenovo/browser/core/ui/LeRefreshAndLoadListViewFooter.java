/*
 * Abstract footer view for a list that loads more items; subclasses show one of three states (0 to
 * 2) and begin or end a loading indication.
 */
package com.lenovo.browser.core.ui;

import android.content.Context;
import androidx.annotation.IntRange;
import android.widget.FrameLayout;

public abstract class LeRefreshAndLoadListViewFooter extends FrameLayout {
    public LeRefreshAndLoadListViewFooter(Context context) {
        super(context);
    }

    public abstract void finishLoading();

    public abstract void setState(@IntRange(from = 0, to = 2) int i);

    public abstract void startLoading();
}
