/*
 * Draws a colored line along the bottom edge only while the view has focus, using a theme color
 * that is reapplied on theme change.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;

public class FocusLineView extends View implements ThemeListener {
	private Paint linePaint = null;
	private float lineThickness;
	private int bottomOffset;

	public FocusLineView(Context context) {
		super(context);
		initPaint();
		updateColor();
	}

	private void initPaint() {
		setFocusable(true);

		// 2dp expressed in pixels.
		lineThickness = ViewUtils.getDensity(getContext()) * 2;
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(lineThickness);
	}

	private void updateColor() {
		linePaint.setColor(LeTheme
				.getColor("SimpleButton_LineColor_Focused"));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(isFocused()) {
			// A stroke is centered on its y, so lifting it by half the thickness keeps it above
			// the offset. At density 3 with a height of 100px and no offset, y is 97 and the
			// stroke covers 94 to 100.
			canvas.drawLine(0, getMeasuredHeight() - bottomOffset - (lineThickness / 2f),
						getMeasuredWidth(),
						getMeasuredHeight() - bottomOffset - (lineThickness / 2f),
					linePaint);
		}
	}

	@Override
	public void onThemeChanged() {
		updateColor();
	}

	public void setYPadding(float padding) {
		// Converts dp to pixels, rounded; for example 1.5 at density 2 gives 3px.
		bottomOffset = Math.round(padding * ViewUtils.getDensity(getContext()));
	}
}
