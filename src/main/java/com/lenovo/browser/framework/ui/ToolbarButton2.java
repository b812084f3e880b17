package com.lenovo.browser.framework.ui;

import android.content.Context;

import com.lenovo.browser.theme.LeTheme;

public class ToolbarButton2 extends ToolbarButton {

    protected boolean inToolbar = true;

    public ToolbarButton2(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        // inToolbar is true during construction, so the background is always set there;
        // setInToolbar(false) affects only later theme changes.
        if (this.inToolbar) {
            setBackgroundDrawable(LeTheme.getDrawable("toolbar_icon_bg"));
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        initPaint();
    }

    public void setInToolbar(boolean inToolbar) {
        this.inToolbar = inToolbar;
    }

    /**
     * Outside a toolbar, selection changes are ignored.
     */
    @Override
    public void setSelected(boolean selected) {
        if (this.inToolbar) {
            super.setSelected(selected);
        }
    }
}
