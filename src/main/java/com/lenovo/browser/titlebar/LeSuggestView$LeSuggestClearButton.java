/*
 * Full-width, list-style button whose height comes from the theme's item height. It draws its item
 * background under a top separator, then centred text tinted by pressed, focused or normal state,
 * then a second separator at its bottom edge.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.view.LeThemeOldApi;

class LeSuggestView$LeSuggestClearButton extends TextButton {
    private Drawable divideLine;
	private Drawable background;

    @Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Forwarding the state lets the stateful background show its pressed or focused look.
		background.setState(getDrawableState());
	}

    @Override
	public void invalidateDrawable(Drawable dr) {
		super.invalidateDrawable(dr);
		// Paired with setCallback in onThemeChanged, so any change in the background redraws the
		// whole button.
		invalidate();
	}

    @Override
    protected void onDraw(Canvas canvas) {
	    // The background starts below the top separator so the two do not overlap; divideLine and
	    // background must have been set by onThemeChanged before the first draw.
	    int lineHeight = divideLine.getIntrinsicHeight();
	    background.setBounds(0, lineHeight, getMeasuredWidth(), getMeasuredHeight());
		background.draw(canvas);
	    divideLine.setBounds(0, 0, getMeasuredWidth(), lineHeight);
	    divideLine.draw(canvas);
	    Paint mPaint;
	    // Pressed takes priority over focused when both hold.
	    if (isPressed()) {
	        mPaint = LeThemeOldApi.getTextPressPaint();
	    } else if (isFocused()) {
            mPaint = LeThemeOldApi.getTextFocusPaint();
        } else {
            mPaint = LeThemeOldApi.getTextPaint();
        }
		int left = LeTextUtil.getCenteredTextX(getMeasuredWidth(), mPaint, text);
		int top = LeTextUtil.getTextBaseline(getMeasuredHeight(), mPaint);
		canvas.drawText(text, left, top, mPaint);
	    top = getMeasuredHeight();
	    divideLine.setBounds(0, top, getMeasuredWidth(), top + divideLine.getIntrinsicHeight());
	    divideLine.draw(canvas);
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), ThemeDimens.getItemHeight());
	}

    @Override
	public void onThemeChanged() {
	    divideLine = LeTheme.getDrawable("divide_line");
        background = LeTheme.getDrawable("common_item_bg");
        background.setCallback(this);
	}

    protected LeSuggestView$LeSuggestClearButton() {
		super((Context) null, 0);
	}
}
