/*
 * Collects taps made on this layout's area that no child consumed, and passes them to registered
 * listeners. While attached to a window it registers itself with the current main activity, which
 * calls handleTouch for each event. dispatchTouchEvent stores in handled whether a child took the
 * event, and handleTouch reads that flag. downX and downY hold the press point between calls.
 */
package com.lenovo.browser.framework;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.lenovo.browser.LeMainActivity;

import java.util.ArrayList;
import java.util.List;

public class LeSysPopupLayout extends FrameLayout implements LeMainActivity.TouchEventListener {

	public interface LeTouchListener {
		void onSysPopupLayoutTouched(MotionEvent event, boolean dispathOnly);
	}

	/**
	 * -1 means no press is in progress, or the finger has moved beyond the slop.
	 */
	private int downX = -1; 
	private int downY = -1; 
	private int touchSlop;
	private boolean handled = false;
	private List<LeTouchListener> touchListeners;
	
	public LeSysPopupLayout(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		touchListeners = new ArrayList<LeSysPopupLayout.LeTouchListener>();
	}

	@Override
	public void handleTouch(MotionEvent event) {
		// Only taps that no child of this layout handled reach the listeners
		if (handled) {
			return;
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getRawX();
			downY = (int) event.getRawY();		
			break;
		case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			// A tap counts when both axes moved less than touchSlop, e.g. down at (100, 200) and
			// up at (110, 205) with a slop of 16. Listeners receive the handled flag, which is
			// false here.
			if (Math.abs(event.getRawX() - downX) < touchSlop && Math.abs(event.getRawY() - downY) < touchSlop) { 
				for (LeTouchListener listener : touchListeners) {
					listener.onSysPopupLayoutTouched(event, handled);
				}
			}
			downX = downY = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the finger drifts a slop's distance, the press point is cleared. The later up
			// is then measured against -1, so it is normally not taken as a tap.
			if (Math.abs(event.getRawX() - downX) >= touchSlop || Math.abs(event.getRawY() - downY) >= touchSlop) { 
				downX = downY = -1;
			}
			break;
		}
	}
	
	public void addTouchListener(LeTouchListener listener) {
		// Duplicate registrations are ignored, so each listener is called once per tap.
		if (!touchListeners.contains(listener)) {
			touchListeners.add(listener);
		}
	}
	
	public void removeTouchListener(LeTouchListener listener) {
		touchListeners.remove(listener);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Recorded for handleTouch, which is expected to run after this dispatch for the same
		// event.
		handled = super.dispatchTouchEvent(ev);
		return handled;
	}

	@Override
	protected void onAttachedToWindow() {
		// Registers with the static currentActivity. onDetachedFromWindow undoes this so the
		// activity stops calling a detached layout.
		LeMainActivity.currentActivity.addTouchListener(this);		
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		LeMainActivity.currentActivity.removeTouchListener(this);
		super.onDetachedFromWindow();
	}
	
}
