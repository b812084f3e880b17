package com.lenovo.browser.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The marks under a gallery: one slider per screen, the selected one in the slider colour, on a background colour,
 * with a line under them when it has a decor line.
 */
public class LeGalleryIndicator extends View {

	private final Paint paint = new Paint();
	private int count;
	private int selectIndex;
	private int bgColor;
	private int sliderColor;
	private int sliderWidth;
	private int sliderHeight;
	private int sliderGap;
	private int sliderPaddingX;
	private int sliderPaddingY;
	private int downLineColor;
	private int downLineHeight;
	private boolean hasDecorLine = true;

	public LeGalleryIndicator(Context context) {
		super(context);
	}

	public void setBgColor(int color) {
		bgColor = color;
		invalidate();
	}

	public void setSliderHeight(int height) {
		sliderHeight = height;
		invalidate();
	}

	public void setSliderGap(int gap) {
		sliderGap = gap;
		invalidate();
	}

	public void setSliderWidth(int width) {
		sliderWidth = width;
		invalidate();
	}

	public void setSliderColor(int color) {
		sliderColor = color;
		invalidate();
	}

	public void setSliderPadding(int x, int y) {
		sliderPaddingX = x;
		sliderPaddingY = y;
		invalidate();
	}

	public void setDownLineColor(int color) {
		downLineColor = color;
		invalidate();
	}

	public void setDwonLineHeight(int height) {
		downLineHeight = height;
		invalidate();
	}

	public void setHasDecorLine(boolean has) {
		hasDecorLine = has;
		invalidate();
	}

	public void increaseCount() {
		count++;
		invalidate();
	}

	public void setSelectIndex(int index) {
		selectIndex = index;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(bgColor);
		if (hasDecorLine && downLineHeight > 0) {
			paint.setColor(downLineColor);
			canvas.drawRect(0, getHeight() - downLineHeight, getWidth(), getHeight(), paint);
		}
		if (count > 0 && selectIndex >= 0 && selectIndex < count) {
			paint.setColor(sliderColor);
			int left = sliderPaddingX + selectIndex * (sliderWidth + sliderGap);
			canvas.drawRect(left, sliderPaddingY, left + sliderWidth, sliderPaddingY + sliderHeight, paint);
		}
	}
}
