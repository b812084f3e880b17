/*
 * Turns raw touch events into press and drag callbacks: a down event records the screen-space down
 * point and reports it, each move reports the offset from that point, and an up event only stores
 * the release point. onTouchEvent always returns false, and the fling and long-press hooks do
 * nothing.
 */
package com.lenovo.browser.core.ui;

import android.graphics.Point;
import android.view.MotionEvent;

public class TouchTracker {

	private TouchListener listener;
	private Point downPoint;
	private Point upPoint;

	public Point getDownPoint() {
		return downPoint;
	}

	public TouchTracker(TouchListener listener) {
		this.listener = listener;
	}

	public boolean onFling(MotionEvent event) {
		return false;
	}

	public boolean onLongPress(MotionEvent event) {
		return false;
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downPoint = new Point((int) event.getRawX(), (int) event.getRawY());
			if (listener != null) {
				listener.onPress(downPoint);
			}
			break;
		case MotionEvent.ACTION_UP:
			upPoint = new Point((int) event.getRawX(), (int) event.getRawY());
			break;
		case MotionEvent.ACTION_MOVE:
			// Offsets are measured from the last down point in screen pixels.
			float x = event.getRawX() - downPoint.x;
			float y = event.getRawY() - downPoint.y;
			if (listener != null) {
				listener.onDrag(x, y);
			}
			break;
		default:
			break;
		}
		return false;
	}

	public Point getUpPoint() {
		return upPoint;
	}

	public interface TouchListener {
		void onDrag(float x, float y);

		void onPress(Point point);
	}
}
