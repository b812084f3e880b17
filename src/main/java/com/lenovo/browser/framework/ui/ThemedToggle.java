/*
 * A toggle whose on and off backgrounds and thumbs all come from the theme, at construction and
 * again on each theme change.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;

import com.lenovo.browser.core.ui.LeToggleButton;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.theme.LeTheme;

public class ThemedToggle extends LeToggleButton implements ThemeListener {

	public ThemedToggle(Context context) {
		super(context);

		applyDrawables();
	}

	private void applyDrawables() {
		setOffBg(LeTheme.getDrawable("togglebutton_off_bg"));
		setOnBg(LeTheme.getDrawable("togglebutton_on_bg"));

		setOffThumb(LeTheme.getDrawable("togglebutton_off_thumb"));
		setOnThumb(LeTheme.getDrawable("togglebutton_on_thumb"));
	}

	@Override
	public void onThemeChanged() {
		applyDrawables();
	}
}
