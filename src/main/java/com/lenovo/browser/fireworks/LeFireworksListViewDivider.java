/*
 * Creates a full-width list row 8 dp tall that serves as a spacer, coloured by whether the dark
 * theme is active.
 */
package com.lenovo.browser.fireworks;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeThemeManager;

public class LeFireworksListViewDivider extends ImageView {
    public LeFireworksListViewDivider(Context context) {
        super(context);
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(context, 8)));
        // The colour is chosen once, at construction, so an existing divider keeps it after a
        // later theme change.
        if (LeThemeManager.getInstance().isDarkTheme()) {
            setBackgroundColor(-15394784);
        } else {
            setBackgroundColor(-592658);
        }
    }
}
