/*
 * Draws one icon centred in its bounds at its intrinsic size, changing it by view state. Each
 * state method prefers its own replacement drawable. Next it tries its own colour filter, applied
 * to the shared icon for that one draw. Otherwise it falls back to drawEnabled, which tints the
 * icon with the general filter if one is set. The intrinsic size comes from the icon, or 0 without
 * one.
 */
package com.lenovo.browser.core.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import com.lenovo.browser.core.utils.ColorFilters;

public class LeStateIconDrawable extends LeStateDrawable {
	
	private Drawable normalDrawable;
	private Drawable focusedDrawable;
	private Drawable focusedEnabledDrawable;
	private Drawable pressedDrawable;
	private Drawable selectedDrawable;
	private Drawable iconDrawable;
	/**
	 * General tint used by drawEnabled; setColorFilter, applyColorFilter and setColorFilterColor
	 * all write it, and drawEnabled leaves it on the icon after drawing.
	 */
	private ColorFilter colorFilter;
	private ColorFilter normalColorFilter;
	private ColorFilter focusedColorFilter;
	private ColorFilter focusedEnabledColorFilter;
	private ColorFilter pressedColorFilter;
	private ColorFilter selectedColorFilter;
	
	
	public void setAlpha(int alpha) {
		
	}

	
	@Override
	public int getOpacity() {
		return 0;
	}
	
	/**
	 * Resets the given drawable's bounds on every draw.
	 */
	private void drawIcon(Canvas canvas, Drawable drawableP) {
		centerDrawable(drawableP);
		drawableP.draw(canvas);
	}

	/**
	 * The shared icon that the filtered states and drawEnabled tint and draw.
	 */
	public void setIconDrawable(Drawable iconDrawable) {
		this.iconDrawable = iconDrawable;
	}

	/**
	 * Centres at intrinsic size whatever the bounds size is. Example: bounds 0,0,100,60 and a
	 * 24x24 icon give x 38, y 18 and bounds 38,18,62,42.
	 */
	private void centerDrawable(Drawable drawableP) {
		int x = getBounds().left;
		int y = getBounds().top;
		x += (getBounds().width() - drawableP.getIntrinsicWidth()) / 2;
		y += (getBounds().height() - drawableP.getIntrinsicHeight()) / 2;
		drawableP.setBounds(x, y, x+drawableP.getIntrinsicWidth(), y+drawableP.getIntrinsicHeight());
	}
	
	@Override
	public void setColorFilter(ColorFilter cf) {
		colorFilter = cf;
	}
	
	public void applyColorFilter(ColorFilter colorFilter) {
		this.colorFilter = colorFilter;
	}
	
	public void setColorFilterColor(int color) {
		this.colorFilter = ColorFilters.createColorFilter(color);
	}
	
	
	
	@Override
	public void drawEnabled(Canvas canvas) {
		if (iconDrawable != null) {
			if (colorFilter != null) {
				iconDrawable.setColorFilter(colorFilter);
			}
			drawIcon(canvas, iconDrawable);
		}
	}

	public void drawFocused(Canvas canvas) {
		if (focusedDrawable != null) {
			drawIcon(canvas, focusedDrawable);
		} else if (focusedColorFilter != null) {
			// With a state filter but no icon, nothing is drawn and there is no fallback.
			if (iconDrawable != null) {
				// The state filter is set only for this draw and cleared afterwards, so draws in
				// other states do not inherit the tint.
				iconDrawable.setColorFilter(focusedColorFilter);
				drawIcon(canvas, iconDrawable);
				iconDrawable.setColorFilter(null);
			}
		} else {
			// With no replacement and no state filter, this state looks the same as enabled.
			drawEnabled(canvas);
		}
	}

	@Override
	public void drawFocusedEnabled(Canvas canvas) {
		if (focusedEnabledDrawable != null) {
			drawIcon(canvas, focusedEnabledDrawable);
		} else if (focusedEnabledColorFilter != null) {
			if (iconDrawable != null) {
				iconDrawable.setColorFilter(focusedEnabledColorFilter);
				drawIcon(canvas, iconDrawable);
				iconDrawable.setColorFilter(null);
			}
		} else {
			drawEnabled(canvas);
		}
	}

	@Override
	public void drawPressed(Canvas canvas) {
		if (pressedDrawable != null) {
			drawIcon(canvas, pressedDrawable);
		} else if (pressedColorFilter != null) {
			if (iconDrawable != null) {
				iconDrawable.setColorFilter(pressedColorFilter);
				drawIcon(canvas, iconDrawable);
				iconDrawable.setColorFilter(null);
			}
		} else {
			drawEnabled(canvas);
		}
	}

	@Override
	public void drawNormal(Canvas canvas) {
		if (normalDrawable != null) {
			drawIcon(canvas, normalDrawable);
		}
		else if (normalColorFilter != null) {
			if (iconDrawable != null) {
				iconDrawable.setColorFilter(normalColorFilter);
				drawIcon(canvas, iconDrawable);
				iconDrawable.setColorFilter(null);
			}
		}
		else {
			drawEnabled(canvas);
		}
	}

	@Override
	public void drawSelected(Canvas canvas) {
		if (selectedDrawable != null) {
			drawIcon(canvas, selectedDrawable);
		} else if (selectedColorFilter != null) {
			if (iconDrawable != null) {
				iconDrawable.setColorFilter(selectedColorFilter);
				drawIcon(canvas, iconDrawable);
				iconDrawable.setColorFilter(null);
			}
		} else {
			drawEnabled(canvas);
		}
	}
	
	/**
	 * Each colour setter builds a filter through ColorFilters.createColorFilter and replaces the
	 * previous filter for that state.
	 */
	public void setNormalColorFilter(int color) {
		this.normalColorFilter = ColorFilters.createColorFilter(color);
	}
	
	public void setNormalDrawable(Drawable drawable) {
		this.normalDrawable = drawable;
	}
	
	public void setFocusedColorFilter(int color) {
		this.focusedColorFilter = ColorFilters.createColorFilter(color);
	}
	
	public void setFocusedDrawable(Drawable drawable) {
		this.focusedDrawable = drawable;
	}
	
	public void setFocusedEnabledColorFilter(int color) {
		this.focusedEnabledColorFilter = ColorFilters.createColorFilter(color);
	}
	
	public void setFocusedEnabledDrawable(Drawable drawable) {
		this.focusedEnabledDrawable = drawable;
	}
	
	public void setPressedColorFilter(int color) {
		this.pressedColorFilter = ColorFilters.createColorFilter(color);
	}
	
	public void setPressedDrawable(Drawable drawable) {
		this.pressedDrawable = drawable;
	}
	
	public void setSelectedColorFilter(int color) {
		this.selectedColorFilter = ColorFilters.createColorFilter(color);
	}
	
	public void setSelectedDrawable(Drawable drawable) {
		this.selectedDrawable = drawable;
	}
	
	@Override
	public int getIntrinsicHeight() {
		
		return iconDrawable == null ? 0 : iconDrawable.getIntrinsicHeight();
	}
	
	@Override
	public int getIntrinsicWidth() {
		return iconDrawable == null ? 0 : iconDrawable.getIntrinsicWidth();
	}
	
}
