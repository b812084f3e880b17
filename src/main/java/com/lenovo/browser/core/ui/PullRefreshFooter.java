package com.lenovo.browser.core.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Load-more footer of a LeRefreshAndLoadListView. States: 0 loading, 1 failed (a tap retries),
 * 2 a message such as "no more items" (a tap clears the loading flag).
 */
public abstract class PullRefreshFooter extends FrameLayout {

    public PullRefreshFooter(Context context) {
        super(context);
    }

    /** Shows the footer in its loading state. */
    public abstract void show();

    /** Hides the footer (zero height). */
    public abstract void hide();

    public abstract void setState(int state);
}
