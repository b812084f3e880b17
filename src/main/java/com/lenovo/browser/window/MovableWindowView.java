package com.lenovo.browser.window;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.core.ui.MovableView;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;

/**
 * The movable button shown over a full-screen window; a tap brings the bars back for a moment.
 * One instance is shared by all windows and moves into the window that shows it.
 */
public class MovableWindowView extends MovableView {

    public MovableWindowView(Context context) {
        super(context);
        setTag("fullscreen_button");
        setContentDescription("fullscreen button");
        ViewUtils.setDrawableBackground(this, LeTheme.getDrawable("fullscreen_btn"));
    }

    /**
     * Moves the button out of its previous window into the given one.
     */
    public boolean attachTo(BaseWindow window) {
        if (window == null) {
            return false;
        }
        ViewUtils.detachFromParent(this);
        window.addView(this);
        return true;
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Brought to the front so it draws above content added to the window later.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        bringToFront();
    }
}
