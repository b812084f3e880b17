package com.lenovo.browser.core.ui;

import android.content.Context;
import android.view.ViewGroup;

public class LeScrollView extends ViewGroup {

	public LeScrollView(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}
