package com.lenovo.browser.core.ui;

import android.content.Context;
import android.widget.LinearLayout;

/** A row or column of views. */
public class LeLinearLayout extends LinearLayout {

	public LeLinearLayout(Context context) {
		super(context);
	}
}
