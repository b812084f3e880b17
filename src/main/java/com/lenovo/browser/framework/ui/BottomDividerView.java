/*
 * Draws a themed horizontal divider along the bottom edge, over whatever the base divider view
 * draws. The sizes and the drawable are loaded at construction and again on each theme change.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.lenovo.browser.core.ui.BaseDividerView;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;

public class BottomDividerView extends BaseDividerView {
	private Drawable dividerDrawable;
	
	public BottomDividerView(Context context) {
		super(context);
		applyTheme();
	}
	
	private void applyTheme() {
		topSize = ThemeDimens.getTitleTextSize();
		bottomSize = ThemeDimens.getTitleTextSize();
		dividerDrawable = LeTheme.getDrawable("divide_line");
	}
	
	@Override
	protected void setDividerSize(int size) {
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The line spans the full width and sits flush with the bottom, as tall as its intrinsic
		// height; e.g. a 2 px line in a 40 px view covers rows 38 to 40.
		dividerDrawable.setBounds(0, getMeasuredHeight()
				- dividerDrawable.getIntrinsicHeight(), getMeasuredWidth(),
				getMeasuredHeight());
		dividerDrawable.draw(canvas);
	}
	
	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		applyTheme();
	}
}
