/*
 * Draws one menu entry at a fixed 51 by 32 dp: a rounded highlight while pressed and then its
 * label, with colours picked by the current dark or light theme. getMargin (1 dp) is what the
 * enclosing menu uses as the gap and divider width between buttons.
 */
package com.lenovo.browser.framework.edittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.lenovo.browser.core.ui.ItemView;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeThemeManager;

public class EditMenuButton extends ItemView {

	protected String displayText = "";
	private RectF pressedRect = new RectF();;

	protected Paint textPaint = new Paint();
	private Paint pressPaint;

	public EditMenuButton(Context context) {
		super(context);

		textPaint.setAntiAlias(true);
		// Label size is 13 dp converted to pixels.
		int textSize = ViewUtils.dpToPx(getContext(), 13);
		textPaint.setTextSize(textSize);

		pressPaint = new Paint();
	}

	private int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		return Math.round(dp * displayMetrics.density);
	}

	public int getMargin() {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// One dp rounded to whole pixels, e.g. density 2.75 gives 3.
		return Math.round(1.0f * displayMetrics.density);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// The highlight appears only in the pressed state and is drawn first, so the label stays
		// on top of it.
		if (isPressed()) {
			pressedRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());

			dpToPx(4);

			if (LeThemeManager.getInstance().isDarkTheme()) {
				pressPaint.setColor(0xFF323439);
			} else {
				pressPaint.setColor(0x19000000);
			}
			pressPaint.setStyle(Paint.Style.FILL);
			pressPaint.setAntiAlias(true);
			int corner = dpToPx(2);
			canvas.drawRoundRect(pressedRect, corner, corner, pressPaint);
		}

		if (LeThemeManager.getInstance().isDarkTheme()) {
			textPaint.setColor(0x66FFFFFF);
		} else {
			textPaint.setColor(0xFFFFFFFF);
		}
		// The label is drawn on every pass, whether pressed or not.
		LeTextUtil.drawText(canvas, textPaint, displayText);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the measure specs and always reports 51 by 32 dp.
		int itemWidth = dpToPx(51);
		int itemHeight = dpToPx(32);

		setMeasuredDimension(itemWidth, itemHeight);

	}

	public void setDisplayText(String text) {
		this.displayText = text;
	}
}
