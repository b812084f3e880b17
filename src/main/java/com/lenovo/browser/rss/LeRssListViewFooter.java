/*
 * Draws one line of text centred horizontally, with its baseline one text size below the top, in a
 * view whose height is fixed at 48dp and whose width follows the parent's measure spec. setText
 * loads a string resource and requests a redraw. onThemeChanged resets the paint's size and colour
 * and also runs once in the constructor. Nothing is drawn until setText has been called.
 */
package com.lenovo.browser.rss;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class LeRssListViewFooter extends View implements LeThemable {

	private Paint paint;
	private String text;

	public LeRssListViewFooter(Context context) {
		super(context);
		initPaint();
		onThemeChanged();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (text == null) {
			return;
		}
		int xPos = LeTextUtil.getCenteredTextX(getMeasuredWidth(), paint, text);
		int yPos = (int) paint.getTextSize();
		canvas.drawText(text, xPos, yPos, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				ViewUtils.dpToPx(getContext(), 48));
	}

	public void setText(int id) {
		text = getContext().getString(id);
		postInvalidate();
	}

	@Override
	public void onThemeChanged() {
		paint.setTextSize(ThemeDimens.getSubTextSize());
		paint.setColor(LeThemeOldApi.getSubTextColor());
	}

}
