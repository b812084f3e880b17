/*
 * Detects taps anywhere in the activity while attached, by registering with LeMainActivity as a
 * touch listener. Its own dispatch records whether the latest event was consumed by its children,
 * and activity touches are examined only when it was not. A down followed by an up or cancel
 * within the touch slop notifies every registered listener.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.lenovo.browser.LeMainActivity;

import java.util.ArrayList;
import java.util.List;

public class SysPopupLayout extends FrameLayout implements LeMainActivity.TouchEventListener {
	/**
	 * -1 marks no pending press.
	 */
	private int downX = -1;
	private int downY = -1;
	private boolean handledTouch = false;
	private List<SysPopupTouchListener> listeners;
	private int touchSlop;

	public SysPopupLayout(Context context) {
		super(context);
		listeners = new ArrayList<SysPopupTouchListener>();
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public void addListener(SysPopupTouchListener listener) {
		// A listener already registered is not added twice.
		if(!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public void handleTouch(MotionEvent event) {
		// Inside this branch handledTouch is false, so listeners always receive false as consumed.
		if(!handledTouch) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = (int) event.getRawX();
				downY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Both axes must stay under the slop. Example: with a slop of 16, moving 10 px
				// across and 20 px down is not a tap.
				if(Math.abs(event.getRawX() - downX) < touchSlop
						&& Math.abs(event.getRawY() - downY) < touchSlop) {
					for(SysPopupTouchListener listener : listeners) {
						listener.onSysPopupLayoutTouched(event, handledTouch);
					}
				}
				downX = -1;
				downY = -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if(Math.abs(event.getRawX() - downX) >= touchSlop
						|| Math.abs(event.getRawY() - downY) >= touchSlop) {
					downX = -1;
					downY = -1;
					// moved beyond the touch slop: reset the pending tap position
				}
				break;

			default:
				break;
			}
		}
	}

	public void removeListener(SysPopupTouchListener listener) {
		listeners.remove(listener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Stored so the next activity touch is skipped when a child of this layout consumed it.
		handledTouch = super.dispatchTouchEvent(ev);
		return handledTouch;
	}

	@Override
	protected void onAttachedToWindow() {
		// Registers on attach and unregisters on detach, so the activity only reports touches
		// while this layout is in a window.
		LeMainActivity.currentActivity.addTouchListener(this);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		LeMainActivity.currentActivity.removeTouchListener(this);
		super.onDetachedFromWindow();
	}

	public interface SysPopupTouchListener {
		void onSysPopupLayoutTouched(MotionEvent event, boolean consumed);
	}
}
