package com.lenovo.browser.core.ui;

import android.content.Context;
import android.widget.ScrollView;

/** A vertical scrolling container of one child. */
public class LeScrollView extends ScrollView {

	public LeScrollView(Context context) {
		super(context);
	}
}
