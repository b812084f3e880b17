/*
 * A container that positions no children in onLayout and reports its measured width and height as
 * its content size. ContentOwner declares a single onComplete hook, which callback may hold.
 */
package com.lenovo.browser.core.ui;

import android.content.Context;

public class BaseLayout extends BaseContainer {
    protected ContentOwner callback;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    interface ContentOwner {
        void onComplete();
    }

    public BaseLayout(Context context) {
        super(context);
    }

    public int getContentHeight() {
        return this.getMeasuredHeight();
    }

    public int getContentWidth() {
        return this.getMeasuredWidth();
    }
}
