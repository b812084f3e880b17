/*
 * Vertical column holding the settings group views; it re-applies its padding and group margins on
 * theme change.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lenovo.browser.core.ui.LeLinearLayout;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;

public class LeSettingScrollContentView extends LeLinearLayout {
    public LeSettingScrollContentView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        applyLayout();
    }

    private void applyLayout() {
        int xLineHeight = LeTheme.getDrawable("divide_line")
                .getIntrinsicHeight();
        // Negative top padding lifts the content by one divider line's height.
        setPadding(0, -xLineHeight, 0, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int childCount = getChildCount();
        // Only LeGroupView children present at call time get the shared full-width params with a 6
        // dp bottom margin; during construction there are none yet.
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            if (v instanceof LeGroupView) {
                params.setMargins(0, 0, 0, ThemeDimens.dpToPx(6));
                v.setLayoutParams(params);
            }
        }

    }

    @Override
    public void onThemeChanged() {
        applyLayout();
    }

}
