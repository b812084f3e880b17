package com.lenovo.browser.core.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A vertical scroller of the browser: its children are laid out as in a FrameLayout unless it does so itself. A
 * vertical drag that starts on a child is taken from the child (unless the child asks to keep it) and comes to
 * onTouchEvent, which scrolls the content.
 */
public class BaseContainerView extends BaseContainer2 {

	private final int touchSlop;
	private float downX;
	private float lastY;
	private boolean dragging;

	public BaseContainerView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				lastY = ev.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = Math.abs(ev.getY() - lastY);
				if (!dragging && dy > touchSlop && dy > Math.abs(ev.getX() - downX)) {
					dragging = true;
					lastY = ev.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				break;
			default:
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return super.onTouchEvent(ev);
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			scrollByOffset(0, (int) (lastY - ev.getY()));
			lastY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP
				|| ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			dragging = false;
		}
		return true;
	}

	/** Called after a theme change (LeThemeManager walks the view tree); subclasses refresh their colours here. */
	@Override
	public void onThemeChanged() {
	}

	/** Scrolls the content to (x, y), kept within what the first child leaves to scroll. */
	public void scrollToPosition(int x, int y) {
		View child = getChildCount() > 0 ? getChildAt(0) : null;
		int maxX = child != null ? Math.max(0, child.getMeasuredWidth() - getWidth()) : 0;
		int maxY = child != null ? Math.max(0, child.getMeasuredHeight() - getHeight()) : 0;
		scrollTo(Math.max(0, Math.min(x, maxX)), Math.max(0, Math.min(y, maxY)));
	}

	/** Scrolls the content by (dx, dy), within the same limits as scrollToPosition. */
	public void scrollByOffset(int dx, int dy) {
		scrollToPosition(getScrollX() + dx, getScrollY() + dy);
	}
}
