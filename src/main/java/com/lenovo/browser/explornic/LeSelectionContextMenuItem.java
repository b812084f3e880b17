/*
 * One fixed-size selection menu button, 51 by 32 dp, that paints its label and, while pressed, a
 * rounded highlight behind it. Theme colors and a 13 dp text size are loaded at construction and
 * again on every theme change, and the parent menu reads the size and the 1 dp margin through the
 * public getters.
 */
package com.lenovo.browser.explornic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.lenovo.browser.core.ui.LeButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.LeTheme;

public class LeSelectionContextMenuItem extends LeButton {
	private String displayText = "";
	private RectF backgroundRect = new RectF();
	private Paint textPaint = new Paint();
	private Paint backgroundPaint;

	public LeSelectionContextMenuItem(Context context) {
		super(context);
		textPaint.setAntiAlias(true);
		backgroundPaint = new Paint();
		updateTheme();
	}

	private void updateTheme() {
		textPaint.setTextSize(ViewUtils.dpToPx(getContext(), 13));
		textPaint.setColor(LeTheme.getColor("SelectionContextMenuItem_TextColor"));
		backgroundPaint.setColor(LeTheme
				.getColor("SelectionContextMenuItem_BackgroundColor"));
	}

	/**
	 * Gap between neighbouring items; the menu also uses it as the separator stroke width.
	 */
	public int getMargin() {
		return ViewUtils.dpToPx(getContext(), 1);
	}

	public int getPreMeasuredHeight() {
		return ViewUtils.dpToPx(getContext(), 32);
	}

	public int getPreMeasuredWidth() {
		return ViewUtils.dpToPx(getContext(), 51);
	}

	/**
	 * While pressed, a 3 dp rounded highlight fills the whole item; the text is drawn on every
	 * pass.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (isPressed()) {
			backgroundRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
			backgroundPaint.setStyle(Paint.Style.FILL);
			backgroundPaint.setAntiAlias(true);
			canvas.drawRoundRect(backgroundRect, ViewUtils.dpToPx(getContext(), 3), ViewUtils.dpToPx(getContext(), 3),
					backgroundPaint);
		}
		LeTextUtil.drawText(canvas, textPaint, displayText);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getPreMeasuredWidth(), getPreMeasuredHeight());
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		updateTheme();
	}

	/**
	 * Only stores the text; the menu's callers request the layout afterwards.
	 */
	public void setDisplayText(String text) {
		displayText = text;
	}

}
