package com.lenovo.browser.core.ui;

import android.content.Context;

/**
 * An icon button of a toolbar: it knows its position (slot) in the toolbar, and the text colour
 * a focused text button of the toolbar takes.
 */
public class LeToolbarButton extends IconButton {

	protected int focusedTextColor;
	private int mPos;

	public LeToolbarButton(Context context) {
		super(context);
	}

	public void setPos(int pos) {
		mPos = pos;
	}

	public int getPos() {
		return mPos;
	}
}
