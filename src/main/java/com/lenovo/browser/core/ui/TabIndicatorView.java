package com.lenovo.browser.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The line under the selected tab: the width is split into one cell per slider and a slider of
 * the slider width is drawn centred in the selected cell, at the bottom, shifted by the offset.
 */
public class TabIndicatorView extends View {

	private final Paint paint = new Paint();
	private int sliderCount;
	private int selectIndex;
	private int indicatorHeight;
	private int sliderWidth;
	private int offsetX;
	private int offsetY;

	public TabIndicatorView(Context context) {
		super(context);
		paint.setAntiAlias(true);
	}

	public void setIndicatorHeight(int height) {
		indicatorHeight = height;
		invalidate();
	}

	public void setSliderWidth(int width) {
		sliderWidth = width;
		invalidate();
	}

	public void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
		invalidate();
	}

	public void addSlider() {
		sliderCount++;
		invalidate();
	}

	public void setSelectIndex(int index) {
		selectIndex = index;
		invalidate();
	}

	public void setSliderColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (sliderCount == 0 || selectIndex < 0 || selectIndex >= sliderCount) {
			return;
		}
		int cell = getWidth() / sliderCount;
		int width = sliderWidth > 0 ? Math.min(sliderWidth, cell) : cell;
		int left = offsetX + selectIndex * cell + (cell - width) / 2;
		int bottom = getHeight() - offsetY;
		canvas.drawRect(left, bottom - indicatorHeight, left + width, bottom, paint);
	}
}
