/*
 * A vertical column that gives each SettingGroupView child full-size layout params with a 6 dp
 * bottom margin, applied at construction and again on every theme change.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lenovo.browser.core.ui.ThemedLinearLayout;
import com.lenovo.browser.theme.ThemeDimens;

public class SettingsColumn extends ThemedLinearLayout {
    public SettingsColumn(Context context) {
        super(context);

        // 所有Item竖向排列
        setOrientation(LinearLayout.VERTICAL);

        // No children exist yet during construction, so this call changes nothing; margins take
        // effect once onThemeChanged runs after groups are added.
        updateChildMargins();
    }


    private void updateChildMargins() {
        // One LayoutParams instance is shared by every matching child.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v instanceof SettingGroupView) {
                lp.setMargins(0, 0, 0, ThemeDimens.dpToPx(6));
                v.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void onThemeChanged() {
        updateChildMargins();
    }
}
