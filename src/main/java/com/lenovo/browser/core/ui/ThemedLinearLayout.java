/*
 * A LinearLayout that ignores theme change callbacks and any content description set on it.
 */
package com.lenovo.browser.core.ui;

import android.content.Context;
import android.widget.LinearLayout;

public class ThemedLinearLayout extends LinearLayout implements ThemeListener {
	public ThemedLinearLayout(Context context) {
		super(context);
	}

	@Override
	public void onThemeChanged() {

	}

	@Override
	public void setContentDescription(CharSequence contentDescription) {
	}
}
