/*
 * Lays out one to three text buttons side by side in equal-width cells and reports taps to a
 * listener by button id. The constructor adds the buttons in id order, so while the id fields hold
 * 0, 1 and 2 each child's index equals its id, which setButtonEnabled relies on. applyTheme sets
 * the bar height and the button colours, onMeasure splits the width evenly, and onLayout places
 * the buttons left to right. Theme values are reapplied on each theme change.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;

/**
 * Up to three buttons
 */
public class ButtonBar extends BaseContainerView implements
		View.OnClickListener {

	/**
	 * Ids set on the buttons and passed to onButtonClick; they also match each button's child
	 * index.
	 */
	public static int firstButtonId = 0;
	public static int secondButtonId = 1;
	public static int thirdButtonId = 2;

	public interface OnButtonClickListener {
		public void onButtonClick(int id);
	}

	private Drawable dividerDrawable;
	private OnButtonClickListener listener;
	private int buttonWidth;
	private int buttonHeight;
	private int buttonCount;

	public ButtonBar(Context context, int numButton, int firstButton,
			int secondButton, int thirdButton, OnButtonClickListener listener) {
		super(context);

		setWillNotDraw(false);
		this.listener = listener;
		this.buttonCount = numButton;
		TextButton button;
		button = new TextButton(getContext(), firstButton);
		button.setOnClickListener(this);
		button.setId(firstButtonId);
		button.setTextSize(ThemeDimens.getTextSize(3));
		addView(button);

		// The second button is added only when numButton is at least 2, and the third only inside
		// that branch and only for a positive thirdButton resource id.
		if (numButton >= 2) {
			button = new TextButton(getContext(), secondButton);
			button.setOnClickListener(this);
			button.setId(secondButtonId);
			button.setTextSize(ThemeDimens.getTextSize(3));
			addView(button);

			// Three buttons
			if (thirdButton > 0) {
				button = new TextButton(getContext(), thirdButton);
				button.setOnClickListener(this);
				button.setId(thirdButtonId);
				button.setTextSize(ThemeDimens.getTextSize(3));
				addView(button);
			}
		}

		// Runs after the buttons exist, because applyTheme styles the first buttonCount children.
		applyTheme();
	}

	public void applyTheme() {
		this.buttonHeight = ThemeDimens.getSpacing(7);
		dividerDrawable = LeTheme.getDrawable("divide_line");
		// Loops over buttonCount, not getChildCount(), so the count given to the constructor
		// decides how many children are styled.
		for (int i = 0; i < buttonCount; i++) {
			TextButton textButton = (TextButton) getChildAt(i);
			textButton
					.setBackgroundColor(LeTheme
							.getColor("EditToolBar_Button_BackgroundColor"));
			textButton.setTextColor(LeTheme
					.getColor("EditToolBar_Button_TextColor"));
			textButton
					.setTextPressedColor(LeTheme
							.getColor("EditToolBar_Button_TextColor_Pressed"));
			textButton
					.setTextDisabledColor(LeTheme
							.getColor("EditToolBar_Button_TextColor_Disabled"));
		}
		invalidate();
	}

	public void setButtonEnabled(int buttonId, boolean enabled) {
		// Ids outside the child range are ignored; a valid id indexes the child directly because
		// the buttons were added in id order.
		if (buttonId < 0 || buttonId >= getChildCount()) {
			return;
		}

		View v = getChildAt(buttonId);
		if (v instanceof TextButton) {
			((TextButton) v).setEnabled(enabled);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onButtonClick(v.getId());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int mWidth = 0;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			// Each child goes at the running x offset; e.g. three 100 px buttons land at 0, 100
			// and 200.
			ViewUtils.layoutAt(getChildAt(i), mWidth, 0);
			mWidth += getChildAt(i).getMeasuredWidth();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The height spec is ignored; the bar is always the theme spacing height set in
		// applyTheme.
		int height = buttonHeight;

		// Integer division: e.g. 320 px over 3 buttons gives 106 px each, leaving 2 px unused at
		// the right.
		buttonWidth = width / buttonCount;

		for (int i = 0; i < buttonCount; i++) {
			ViewUtils.measureView(getChildAt(i), buttonWidth, height);
		}

		setMeasuredDimension(width, height);
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		applyTheme();
	}
}
