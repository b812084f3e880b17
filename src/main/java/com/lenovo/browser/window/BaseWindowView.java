/*
 * A view that belongs to a window and can be moved into a BaseWindow: attachToWindow detaches it
 * from any current parent, adds it to the window, records the window as owner and then fires the
 * onAttached hook.
 */
package com.lenovo.browser.window;

import android.content.Context;

import com.lenovo.browser.core.ui.BaseContainer;
import com.lenovo.browser.core.ui.ViewUtils;

/**
 * item of window's children
 */
public class BaseWindowView extends BaseContainer {

    protected BaseWindow ownerWindow;

    public BaseWindowView(Context context) {
        super(context);
    }

    public void onAttached() {

    }

    public boolean attachToWindow(BaseWindow window) {
        if (window == null) {
            return false;
        }
        ViewUtils.detachFromParent(this);
        window.addView(this);
        this.ownerWindow = window;
        onAttached();
        return true;
    }
}
