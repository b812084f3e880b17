package com.lenovo.browser.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

/**
 * A button that draws an icon centred at its own size: a StateIconDrawable made from the icon and
 * the state colours or drawables, or a whole state drawable given as it is.
 */
public class IconButton extends LeButton {

	protected Drawable icon;
	private final StateIconDrawable mStateIcon = new StateIconDrawable();
	private ColorFilter mNormalColorFilter;

	public IconButton(Context context) {
		super(context);
		icon = mStateIcon;
	}

	public void setIcon(Drawable drawable) {
		mStateIcon.setNormalDrawable(drawable);
		icon = mStateIcon;
		requestLayout();
		invalidate();
	}

	public void setIcon(int resId) {
		setIcon(getContext().getDrawable(resId));
	}

	public void setPressedIcon(Drawable drawable) {
		mStateIcon.setPressedDrawable(drawable);
	}

	/** Draws this drawable (stateful or not) in place of the built state icon. */
	public void setStateIconDrawable(Drawable drawable) {
		icon = drawable;
		requestLayout();
		invalidate();
	}

	public void setNormalColor(int color) {
		mStateIcon.setNormalColor(color);
	}

	public void setPressedColor(int color) {
		mStateIcon.setPressedColor(color);
	}

	public void setFocusedColor(int color) {
		mStateIcon.setFocusedColor(color);
	}

	public void setDisabledColor(int color) {
		mStateIcon.setDisabledColor(color);
	}

	/** A filter over the icon in every state (such as night mode's); null removes it. */
	public void setNormalColorFilter(ColorFilter filter) {
		if (filter == null && mNormalColorFilter != null && icon != null) {
			icon.setColorFilter(null);
		}
		mNormalColorFilter = filter;
		invalidate();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (icon != null && icon.isStateful()) {
			icon.setState(getDrawableState());
		}
	}

	/** The icon's own width (0 without an icon). */
	public int getIntrinsicWidth() {
		return icon == null ? 0 : Math.max(0, icon.getIntrinsicWidth());
	}

	/** The icon's own height (0 without an icon). */
	public int getIntrinsicHeight() {
		return icon == null ? 0 : Math.max(0, icon.getIntrinsicHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getIntrinsicWidth() + getPaddingLeft() + getPaddingRight();
		int h = getIntrinsicHeight() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (icon == null) {
			return;
		}
		int w = icon.getIntrinsicWidth() > 0 ? Math.min(icon.getIntrinsicWidth(), getWidth()) : getWidth();
		int h = icon.getIntrinsicHeight() > 0 ? Math.min(icon.getIntrinsicHeight(), getHeight()) : getHeight();
		int left = (getWidth() - w) / 2;
		int top = (getHeight() - h) / 2;
		icon.setBounds(left, top, left + w, top + h);
		if (mNormalColorFilter != null) {
			icon.setColorFilter(mNormalColorFilter);
		}
		icon.draw(canvas);
	}
}
