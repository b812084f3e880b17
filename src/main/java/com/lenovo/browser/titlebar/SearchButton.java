/*
 * Themed text button whose size ignores what its parent offers: it is always 8dp wide and the
 * theme's button height.
 */
package com.lenovo.browser.titlebar;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;

@SuppressLint("ViewConstructor")
public class SearchButton extends TextButton{
    public SearchButton(Context ctx, int id){
        super(ctx, id);
        // Applied once here so the first draw already uses the current theme's background, text
        // color and text size.
        onThemeChanged();
    }
 
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(ThemeDimens.dpToPx(8), ThemeDimens.getButtonHeight());
     }

    @Override
    public void onThemeChanged() {
        ViewUtils.setDrawableBackground(this, LeTheme.getDrawable("search_button_bg"));
        setTextColor(LeThemeOldApi.getSpecialButtonTextColor());
        // The pressed color is the same as the normal one, so the text does not change color when
        // pressed.
        setTextPressedColor(LeThemeOldApi.getSpecialButtonTextColor());
        setTextSize(ThemeDimens.getTextSize());
    }
}
