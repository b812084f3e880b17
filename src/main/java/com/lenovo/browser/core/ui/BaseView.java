package com.lenovo.browser.core.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A floating view that the user drags about an area of its parent. It keeps one place for portrait
 * and one for landscape (-1: none yet, then resetPosition chooses one); its parent places it with
 * layoutInParent. A touch that does not move is a tap (onMovableClick); a drag ends in onBoundsChanged.
 */
public class BaseView extends FrameLayout implements ThemeListener {

	/** Where it may stand, in its parent's coordinates; null: the active rect its parent gives. */
	protected Rect bounds;
	protected int portraitX = -1;
	protected int portraitY = -1;
	protected int landscapeX = -1;
	protected int landscapeY = -1;

	private final Rect activeRect = new Rect();
	private final int touchSlop;
	private float lastX;
	private float lastY;
	private float startX;
	private float startY;
	private boolean moving;

	public BaseView(Context context, Rect bounds) {
		super(context);
		this.bounds = bounds;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** The part of the parent it lives in (the parent's size, as the parent measures it). */
	public void setActiveRect(Rect rect) {
		activeRect.set(rect);
	}

	/** True while the user drags it. */
	public boolean getMovingFlag() {
		return moving;
	}

	private Rect area() {
		return bounds != null ? bounds : activeRect;
	}

	private boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/** Sets its place for the current orientation; reason names the caller, for the log of moves. */
	protected void setPosition(int x, int y, String reason) {
		if (isLandscape()) {
			landscapeX = x;
			landscapeY = y;
		} else {
			portraitX = x;
			portraitY = y;
		}
	}

	/** Chooses the place when none is known: the bottom right corner of its area. */
	protected void resetPosition() {
		Rect area = area();
		setPosition(area.right - getMeasuredWidth(), area.bottom - getMeasuredHeight(), "reset");
	}

	/** Called when a drag has put it at a new place. */
	protected void onBoundsChanged(int left, int top, int right, int bottom) {
	}

	/** Called for a tap (a touch that did not move it). */
	protected void onMovableClick() {
	}

	/** Lays it out in the parent at its place for the current orientation, kept inside its area. */
	public void layoutInParent(ViewGroup parent) {
		int x = isLandscape() ? landscapeX : portraitX;
		int y = isLandscape() ? landscapeY : portraitY;
		if (x < 0 || y < 0) {
			resetPosition();
			x = isLandscape() ? landscapeX : portraitX;
			y = isLandscape() ? landscapeY : portraitY;
		}
		int[] place = clamp(x, y);
		layout(place[0], place[1], place[0] + getMeasuredWidth(), place[1] + getMeasuredHeight());
	}

	private int[] clamp(int x, int y) {
		Rect area = area();
		if (!area.isEmpty()) {
			x = Math.max(area.left, Math.min(x, area.right - getMeasuredWidth()));
			y = Math.max(area.top, Math.min(y, area.bottom - getMeasuredHeight()));
		}
		return new int[]{x, y};
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startX = lastX = event.getRawX();
				startY = lastY = event.getRawY();
				moving = false;
				return false;
			case MotionEvent.ACTION_MOVE:
				// A child keeps taps; a drag that starts on it moves the whole view.
				return Math.hypot(event.getRawX() - startX, event.getRawY() - startY) > touchSlop;
			default:
				return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startX = lastX = event.getRawX();
				startY = lastY = event.getRawY();
				moving = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!moving && Math.hypot(event.getRawX() - startX, event.getRawY() - startY) > touchSlop) {
					moving = true;
				}
				if (moving) {
					int[] place = clamp(getLeft() + (int) (event.getRawX() - lastX), getTop() + (int) (event.getRawY() - lastY));
					offsetLeftAndRight(place[0] - getLeft());
					offsetTopAndBottom(place[1] - getTop());
					setPosition(place[0], place[1], "drag");
				}
				lastX = event.getRawX();
				lastY = event.getRawY();
				return true;
			case MotionEvent.ACTION_UP:
				if (moving) {
					moving = false;
					onBoundsChanged(getLeft(), getTop(), getRight(), getBottom());
				} else {
					onMovableClick();
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				moving = false;
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	/** Called after a theme change; subclasses refresh their icons here. */
	@Override
	public void onThemeChanged() {
	}
}
