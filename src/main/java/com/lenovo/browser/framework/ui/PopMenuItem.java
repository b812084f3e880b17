/*
 * Draws one popup menu row 50 dp high. The title sits at a left offset equal to the theme's dialog
 * padding with its baseline centred vertically. While pressed, a rounded highlight inset 4 dp from
 * each edge is drawn behind the text. The width is the offered width, widened to the text width
 * when the text is longer, and colours and the text offset are reloaded on theme changes.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.lenovo.browser.core.ui.LePopMenuItem;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;

public class PopMenuItem extends LePopMenuItem {

	protected Paint backgroundPaint;
	protected Paint textPaint;
	protected RectF pressRect = new RectF();

	private int textX;

	public PopMenuItem(Context context) {
		super(context);

		initPaints();
		applyTheme();
	}

	private void initPaints() {
		// Margins are zeroed so the text position comes only from textX, the theme's dialog
		// padding.
		marginLeft = 0;
		marginTop = 0;
		marginRight = 0;
		marginBottom = 0;

		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setStyle(Paint.Style.FILL);

		// Text
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		// A fixed 15 dp text size that theme changes do not alter.
		textPaint.setTextSize(ViewUtils.dpToPx(getContext(), 15));
	}

	private void applyTheme() {
		backgroundPaint.setColor(LeTheme
				.getColor("FramePopMenuItem_BackgroundColor"));
		textPaint.setColor(LeTheme.getColor("FramePopMenuItem_TextColor"));
		textX = ThemeDimens.getDialogPadding();
	}

	protected int dpToPx(int dp) {
		final float scale = getResources().getDisplayMetrics().density;
		return Math.round(dp * scale);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isPressed()) {
			// E.g. a 200 × 50 px row gives a highlight from (4, 4) to (196, 46) at density 1, with
			// 2 px corners.
			pressRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
			final int inset = dpToPx(4);
			pressRect.inset(inset, inset);

			final int radius = dpToPx(2);
			canvas.drawRoundRect(pressRect, radius, radius, backgroundPaint);
		}

		final int x = textX;
		final int y = LeTextUtil.getTextBaseline(getMeasuredHeight(),
				textPaint);
		// title is inherited from the base item.
		canvas.drawText(title, x, y, textPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The height spec is ignored; each row is 50 dp.
		int height = ViewUtils.dpToPx(getContext(), 50);

		int textWidth = getTextWidth();
		// E.g. an offered 180 px with 220 px of text measures 220 px.
		width = (textWidth > width) ? textWidth : width;

		setMeasuredDimension(width, height);
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		applyTheme();
	}

}
