package com.lenovo.browser.core.ui;

import android.content.Context;
import android.widget.ScrollView;

/** A vertical scrolling container of one child. */
public class ScrollContainer extends ScrollView {

	public ScrollContainer(Context context) {
		super(context);
	}
}
