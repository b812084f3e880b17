package com.lenovo.browser.core.ui;

import android.graphics.Point;
import android.view.MotionEvent;

/**
 * Watches the touches a root view gets (dispatch, intercept and touch) and tells its listener
 * where the finger is: the point of each touch down, and the position of every move.
 */
public class LeGuestureProcessor {

	public interface LeGuestureListener {
		void onTouchPoint(Point point);

		void onTouchPosition(float x, float y);
	}

	private final LeGuestureListener mListener;

	public LeGuestureProcessor(LeGuestureListener listener) {
		mListener = listener;
	}

	private boolean handle(MotionEvent event) {
		if (mListener == null || event == null) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mListener.onTouchPoint(new Point((int) event.getX(), (int) event.getY()));
				mListener.onTouchPosition(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				mListener.onTouchPosition(event.getX(), event.getY());
				break;
			default:
				break;
		}
		return false;
	}

	/** Never consumes the event. */
	public boolean handleDispatchTouchEvent(MotionEvent event) {
		return handle(event);
	}

	public boolean handleInterceptTouchEvent(MotionEvent event) {
		return false;
	}

	public boolean handleTouchEvent(MotionEvent event) {
		return false;
	}
}
