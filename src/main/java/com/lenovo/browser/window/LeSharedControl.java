package com.lenovo.browser.window;

import android.content.Context;

import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.LeView;

/**
 * Maybe shared by several windows; attaching detaches it from its current parent first.
 */
public class LeSharedControl extends LeView {
    protected LeWindow window;

    public LeSharedControl(Context context) {
        super(context);
    }

    public void onAttached() {
        
    }

    /**
     * Returns false and leaves the view where it is on null.
     */
    public boolean attachTo(LeWindow win) {
        if (win == null) {
            return false;
        }

        ViewUtils.detachFromParent(this);
        win.addView(this);
        window = win;
        onAttached();
        return true;
    }

}
