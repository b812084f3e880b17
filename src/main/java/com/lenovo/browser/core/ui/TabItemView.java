package com.lenovo.browser.core.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.TextView;

/** One tab of a TabBar: a centred title on a background that takes the press colour when pressed. */
public class TabItemView extends TextView {

	private final int bgColor;

	public TabItemView(Context context, int bgColor) {
		super(context);
		this.bgColor = bgColor;
		setGravity(Gravity.CENTER);
		setSingleLine(true);
		setBackgroundColor(bgColor);
	}

	public void setTitle(String title) {
		setText(title);
	}

	public void setBgPressColor(int pressColor) {
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(pressColor));
		bg.addState(new int[0], new ColorDrawable(bgColor));
		setBackground(bg);
	}
}
