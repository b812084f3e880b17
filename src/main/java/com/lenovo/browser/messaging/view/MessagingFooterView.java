/*
 * Centred text row marking the end of the message list, padded 23 dp above and below. applyTheme
 * runs at construction and again from onThemeChanged. Custom themes get a transparent background
 * so whatever lies behind shows through, and other themes get the themed colour.
 */
package com.lenovo.browser.messaging.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

public class MessagingFooterView extends TextView implements ThemeListener {
    private int padding;

    public MessagingFooterView(Context context) {
        super(context);

        initPadding();
        buildText();
        applyTheme();
    }

    private void initPadding() {
        padding = ViewUtils.dpToPx(getContext(), 23);
    }

    private void buildText() {
        setPadding(0, padding, 0, padding);
        setTextSize(13);
        setText("已显示全部评论");
        setGravity(Gravity.CENTER);
    }

    private void applyTheme() {
        setBackgroundColor(
                LeThemeManager.getInstance().isCustomTheme() ? Color.TRANSPARENT :
                        LeTheme.getColor("MessagingFooterView_BackgroundColor"));
        setTextColor(LeTheme.getColor("MessagingFooterView_TextColor"));
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }
}
