package com.lenovo.browser.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import androidx.annotation.IntRange;
import android.widget.FrameLayout;

public abstract class LeRefreshAndLoadListViewHeader extends FrameLayout {
    public LeRefreshAndLoadListViewHeader(Context context) {
        super(context);
    }

    public LeRefreshAndLoadListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    /**
     * Shows a short message (such as the count of new items) in the header; a header without a
     * message line ignores it.
     */
    public void setShowMessage(String message) {
    }
}
