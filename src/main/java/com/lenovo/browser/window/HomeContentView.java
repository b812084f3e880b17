package com.lenovo.browser.window;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Holds the content of a window (the home view, a web view, the user or video home) and fills it
 * with its children; the window it belongs to is set right after it is made.
 */
public class HomeContentView extends FrameLayout {

    private BaseWindow window;

    public HomeContentView(Context context) {
        super(context);
        setContentDescription("contentview");
    }

    public void setWindow(BaseWindow window) {
        this.window = window;
    }
}
