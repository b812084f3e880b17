package com.lenovo.browser.core.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.TextView;

/** One tab of a tab strip: its title in the common colour, or in the select colour while it is the chosen one. */
public class LeTabButton extends TextView {

	public LeTabButton(Context context, int commonColor, int selectColor) {
		super(context);
		setGravity(Gravity.CENTER);
		setSingleLine(true);
		setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_selected }, new int[0] },
				new int[] { selectColor, commonColor }));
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
}
