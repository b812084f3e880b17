package com.lenovo.browser.core.ui;

import android.content.Context;
import android.view.View;

/** One cell of a DragGridLayout: a plain view that draws itself and follows the theme. */
public class GridItem extends View implements ThemeListener {

	public GridItem(Context context) {
		super(context);
	}

	@Override
	public void onThemeChanged() {
		invalidate();
	}
}
