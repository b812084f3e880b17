/*
 * A stateful background that draws one colour or drawable for each view state and lays a pressed
 * overlay on top whose alpha fades. onStateChange starts a fade toward 1 on entering the pressed
 * state and toward 0 on leaving it. Each draw advances the animator and asks for another frame
 * while it reports a change. When corner flags are set, the overlay goes into a layer, and its
 * corners are cut away with a clearing paint.
 */
package com.lenovo.browser.core.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.lenovo.browser.core.utils.LePathUtil;

public class LeStateBgDrawable extends LeStateDrawable {
	private Drawable enabledDrawable;
	private Drawable pressedDrawable;
	private Drawable selectedDrawable;
	private Drawable focusedEnabledDrawable;
	private Drawable normalDrawable;
	private Drawable focusedDrawable;
	/**
	 * Shared by every instance and read when a fade starts, so useSlowFade or useFastFade affects
	 * later fades of all these drawables.
	 */
	private static int fadeDuration = 80;
	public static void useSlowFade() {
		fadeDuration = 400;
	}
	public static void useFastFade() {
		fadeDuration = 80;
	}

	/**
	 * When any flag is set, drawPressed cuts the matching rounded corners out of the pressed
	 * overlay.
	 */
	private boolean topLeftCorner = false;
	private boolean bottomLeftCorner = false;
	private boolean topRightCorner = false;
	private boolean bottomRightCorner = false;
	/**
	 * Its current value, times 255, becomes the overlay alpha; fades move it toward 1 or 0.
	 */
	private LeProcessor animator = new LeProcessor();
	/**
	 * Used directly in pixels for the corner paths and their offsets.
	 */
	private int cornerRadius = 6;
	private Paint clearPaint;

	public LeStateBgDrawable() {
		super();
		// CLEAR erases whatever it covers; drawPressed uses it inside a saved layer to cut the
		// corners.
		clearPaint = new Paint();
		clearPaint.setAlpha(0);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		clearPaint.setAntiAlias(true);
		clearPaint.setStyle(Paint.Style.FILL);
	}

	public void setAlpha(int alpha) {
		
	}
	
	@Override
	public void setColorFilter(ColorFilter cf) {
		
	}
	
	@Override
	public int getOpacity() {
		return 0;
	}
	
	@Override
	protected boolean onStateChange(int[] state) {
		// Read before recomputing, because super.onStateChange stores the new index too, so this
		// is the only record of the previous state.
		int oldStateIndex = stateIndex;
		stateIndex = findStateIndex(state);
		// fade the pressed layer in when entering the pressed state and out when leaving it
		if (oldStateIndex != 0 && stateIndex == 0) {
			// Starting from the current value lets an interrupted fade reverse from where it
			// stands.
			animator.start(animator.getCurrentValue(), 1, fadeDuration);
		} else if (oldStateIndex == 0 && stateIndex != 0) {
			animator.start(animator.getCurrentValue(), 0, fadeDuration);
		}
		return super.onStateChange(state);
	}
	
	public void setNormalColor(int color) {
		normalDrawable = new ColorDrawable(color);
	}
	
	public void setNormalDrawable(Drawable drawable) {
		normalDrawable = drawable;
	}
	
	public void setFocusedColor(int color) {
		focusedDrawable = new ColorDrawable(color);
	}
	
	public void setFocusedDrawable(Drawable drawable) {
		focusedDrawable = drawable;
	}
	
	public void setFocusedEnabledColor(int color) {
		focusedEnabledDrawable = new ColorDrawable(color);
	}
	
	public void setFocusedEnabledDrawable(Drawable drawable) {
		focusedEnabledDrawable = drawable;
	}
	
	public void setPressedColor(int color) {
		pressedDrawable = new ColorDrawable(color);
	}
	
	public void setPressedDrawable(Drawable drawable) {
		pressedDrawable = drawable;
	}
	
	public void setSelectedColor(int color) {
		selectedDrawable = new ColorDrawable(color);
	}
	
	public void setSelectedDrawable(Drawable drawable) {
		selectedDrawable = drawable;
	}
	
	public void setEnabledColor(int color) {
		enabledDrawable = new ColorDrawable(color);
	}
	
	public void setEnabledDrawable(Drawable drawable) {
		enabledDrawable = drawable;
	}
	
	/**
	 * Called at the end of each draw; while update returns true, invalidateSelf requests another
	 * draw, which keeps the fade moving.
	 */
	private void updateAnimation() {
		if (animator.update()) {
			invalidateSelf();
		}
	}
	
	@Override
	public void drawEnabled(Canvas canvas) {
		if (enabledDrawable != null) {
			enabledDrawable.setBounds(getBounds());
			enabledDrawable.draw(canvas);
		}
	}
	
	/**
	 * Each state without its own drawable falls back to the enabled one; with none set, nothing is
	 * drawn beneath the overlay.
	 */
	@Override
	public void drawFocused(Canvas canvas) {
		if (focusedDrawable != null) {
			focusedDrawable.setBounds(getBounds());
			focusedDrawable.draw(canvas);
		}
		else {
			drawEnabled(canvas);
		}
	}
	
	@Override
	public void drawFocusedEnabled(Canvas canvas) {
		if (focusedEnabledDrawable != null) {
			focusedEnabledDrawable.setBounds(getBounds());
			focusedEnabledDrawable.draw(canvas);
		}
		else {
			drawEnabled(canvas);
		}
	}
	
	@Override
	public void drawNormal(Canvas canvas) {
		if (normalDrawable != null) {
			normalDrawable.setBounds(getBounds());
			normalDrawable.draw(canvas);
		}
		else {
			drawEnabled(canvas);
		}
	}
	
	@Override
	public void drawSelected(Canvas canvas) {
		if (selectedDrawable != null) {			
			selectedDrawable.setBounds(getBounds());
			selectedDrawable.draw(canvas);
		}
		else {	
			drawEnabled(canvas);
		}
	}
	
	@Override
	public void drawPressed(Canvas canvas) {
		if (pressedDrawable != null) {
			if (bottomLeftCorner || topLeftCorner || bottomRightCorner || topRightCorner) {
				int l = getBounds().left;
				int t = getBounds().top;
				int r = getBounds().right;
				int b = getBounds().bottom;
				// The offscreen layer makes the clearing paint erase only the overlay, not the
				// state background drawn beneath; restoreToCount composites it back.
				int layerId = canvas.saveLayer(l, t, r, b, null, Canvas.ALL_SAVE_FLAG );
				// Example: a current value of 0.5 gives alpha (int) 127.5 = 127.
				pressedDrawable.setAlpha((int) (animator.getCurrentValue()*255));
				pressedDrawable.setBounds(getBounds());
				pressedDrawable.draw(canvas);
				// clear the rounded corners out of the pressed layer
				if (topLeftCorner) {
					Path path = LePathUtil.getTopLeftCornerPath(cornerRadius);
					path.offset(getBounds().left, getBounds().top);
					canvas.drawPath(path, clearPaint);
				}
				if (topRightCorner) {
					Path path = LePathUtil.getTopRightCornerPath(cornerRadius);
					// Right and bottom paths are shifted cornerRadius in from those edges, so each
					// lands in its own corner of the bounds.
					path.offset(getBounds().right - cornerRadius, getBounds().top);
					canvas.drawPath(path, clearPaint);
				}
				if (bottomRightCorner) {
					Path path = LePathUtil.getBottomRightCornerPath(cornerRadius);
					path.offset(getBounds().right - cornerRadius, getBounds().bottom - cornerRadius);
					canvas.drawPath(path, clearPaint);
				}
				if (bottomLeftCorner) {
					Path path = LePathUtil.getBottomLeftCornerPath(cornerRadius);
					path.offset(getBounds().left, getBounds().bottom - cornerRadius);
					canvas.drawPath(path, clearPaint);
				}
				canvas.restoreToCount(layerId);
			} else {
				pressedDrawable.setAlpha((int) (animator.getCurrentValue()*255));
				pressedDrawable.setBounds(getBounds());
				pressedDrawable.draw(canvas);
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// Pressed (index 0) has no branch, so a pressed view shows the normal background;
		// drawPressed then adds the overlay whenever a pressed drawable is set, at the animator's
		// alpha.
		if (stateIndex == 2) {
			drawFocused(canvas);
		}
		else if (stateIndex == 1) {
			drawFocusedEnabled(canvas);
		}
		else if (stateIndex == 3) {
			drawSelected(canvas);
		}
		else if (stateIndex == 4) {
			drawEnabled(canvas);
		}
		else {
			drawNormal(canvas);
		}
		drawPressed(canvas);
		updateAnimation();
	}
	
	public void setCornerRadius(int cornerRadius) {
		this.cornerRadius = cornerRadius;
	}
	
	public void setBottomLeftCorner(boolean bottomLeftCorner) {
		this.bottomLeftCorner = bottomLeftCorner;
	}
	public void setBottomRightCorner(boolean bottomRightCorner) {
		this.bottomRightCorner = bottomRightCorner;
	}
}
