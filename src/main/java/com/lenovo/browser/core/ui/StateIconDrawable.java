package com.lenovo.browser.core.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * An icon that changes with its view's state: a drawable per state (normal, pressed, focused,
 * selected, disabled, disabled and focused), or the normal drawable tinted with the state's
 * colour. A state with neither falls back to the normal look.
 */
public class StateIconDrawable extends Drawable {

	private static final int NORMAL = 0;
	private static final int PRESSED = 1;
	private static final int FOCUSED = 2;
	private static final int SELECTED = 3;
	private static final int DISABLED = 4;
	private static final int DISABLED_FOCUSED = 5;

	private final Drawable[] mDrawables = new Drawable[6];
	private final Integer[] mColors = new Integer[6];
	private int mState = NORMAL;

	public void setNormalDrawable(Drawable d) {
		mDrawables[NORMAL] = d;
		invalidateSelf();
	}

	public void setPressedDrawable(Drawable d) {
		mDrawables[PRESSED] = d;
	}

	public void setFocusedDrawable(Drawable d) {
		mDrawables[FOCUSED] = d;
	}

	public void setSelectedDrawable(Drawable d) {
		mDrawables[SELECTED] = d;
	}

	public void setDisabledDrawable(Drawable d) {
		mDrawables[DISABLED] = d;
	}

	public void setDisabledFocusedDrawable(Drawable d) {
		mDrawables[DISABLED_FOCUSED] = d;
	}

	public void setNormalColor(int color) {
		mColors[NORMAL] = color;
		invalidateSelf();
	}

	public void setPressedColor(int color) {
		mColors[PRESSED] = color;
	}

	public void setFocusedColor(int color) {
		mColors[FOCUSED] = color;
	}

	public void setSelectedColor(int color) {
		mColors[SELECTED] = color;
	}

	public void setDisabledColor(int color) {
		mColors[DISABLED] = color;
	}

	public void setDisabledFocusedColor(int color) {
		mColors[DISABLED_FOCUSED] = color;
	}

	@Override
	public boolean isStateful() {
		return true;
	}

	@Override
	protected boolean onStateChange(int[] states) {
		boolean enabled = true, pressed = false, focused = false, selected = false;
		for (int s : states) {
			if (s == -android.R.attr.state_enabled) {
				enabled = false;
			} else if (s == android.R.attr.state_pressed) {
				pressed = true;
			} else if (s == android.R.attr.state_focused) {
				focused = true;
			} else if (s == android.R.attr.state_selected) {
				selected = true;
			}
		}
		int state;
		if (!enabled) {
			state = focused ? DISABLED_FOCUSED : DISABLED;
		} else if (pressed) {
			state = PRESSED;
		} else if (selected) {
			state = SELECTED;
		} else if (focused) {
			state = FOCUSED;
		} else {
			state = NORMAL;
		}
		if (state != mState) {
			mState = state;
			invalidateSelf();
			return true;
		}
		return false;
	}

	private Drawable current() {
		return mDrawables[mState] != null ? mDrawables[mState] : mDrawables[NORMAL];
	}

	@Override
	public void draw(Canvas canvas) {
		Drawable d = current();
		if (d == null) {
			return;
		}
		Integer color = mDrawables[mState] != null ? mColors[mState] : (mColors[mState] != null ? mColors[mState] : mColors[NORMAL]);
		d.setBounds(getBounds());
		d.setColorFilter(color == null ? null : new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		d.draw(canvas);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		Drawable d = current();
		if (d != null) {
			d.setBounds(bounds);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		Drawable d = current();
		return d == null ? -1 : d.getIntrinsicWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		Drawable d = current();
		return d == null ? -1 : d.getIntrinsicHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		for (Drawable d : mDrawables) {
			if (d != null) {
				d.setAlpha(alpha);
			}
		}
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
