package com.lenovo.browser.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/** One tab of a tab strip: its title in the common colour, or in the select colour while it is the chosen one. */
public class LeTabButton extends TextView {

	private int commonColor;
	private int selectColor;

	public LeTabButton(Context context, int commonColor, int selectColor) {
		super(context);
		this.commonColor = commonColor;
		this.selectColor = selectColor;
		setGravity(Gravity.CENTER);
		setSingleLine(true);
		setTextColor(commonColor);
	}

	public void setTitle(String title) {
		setText(title);
	}

	public void setBgPressColor(int pressColor) {
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(pressColor));
		bg.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
		setBackground(bg);
	}

	public void applyStyle(boolean selected, int common, int select, int size) {
		commonColor = common;
		selectColor = select;
		setSelected(selected);
		setTextColor(selected ? selectColor : commonColor);
		if (size > 0) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}
}
