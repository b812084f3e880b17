package com.lenovo.browser.core.ui;

import android.content.Context;
import androidx.annotation.IntRange;
import android.widget.FrameLayout;

public abstract class LeRefreshAndLoadListViewHeader extends FrameLayout {
    public LeRefreshAndLoadListViewHeader(Context context) {
        super(context);
    }

    /**
     * Full height of the header, as opposed to the part currently shown.
     */
    public abstract int getIntrinsicHeight();

    public abstract int getVisibleHeight();

    /**
     * Accepts only states 0 to 2.
     */
    public abstract void setState(@IntRange(from = 0, to = 2) int i);

    public abstract void setVisibleHeight(int i);
}
