package com.lenovo.browser.core.ui;

import android.content.Context;
import android.view.ViewGroup;

public class ScrollContainer extends ViewGroup {

	public ScrollContainer(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}
