package com.lenovo.browser.videohome.swipeload;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Footer of a swipe-loaded list: shows the state of the load-more (loading, failed, message) at
 * its full height.
 */
public abstract class SwipeLoadFooter extends FrameLayout {

    public SwipeLoadFooter(Context context) {
        super(context);
    }

    /** Full height of the footer. */
    public abstract int getIntrinsicHeight();

    public abstract void setState(int state);
}
