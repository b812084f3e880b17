/*
 * Draggable handle drawn over an edit text, either at a selection end (left or right) or at the
 * insertion cursor. Drags become cursor moves through editText3.moveCursor, and the returned point
 * becomes the popup anchor inherited from LeSelectEditTextPopup. Left and right handles first
 * offer each event to the edit text's onLeftTouchEvent or onRightTouchEvent. The insertion handle
 * also runs a long-press check while held and hides itself five seconds after release. Theme
 * changes, from onThemeChanged or an event-center listener, recolour the drawable.
 */
package com.lenovo.browser.framework.edittext;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.lang.ref.WeakReference;

import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.theme.LeThemeManager;

@SuppressLint({"NewApi", "RtlHardcoded", "ClickableViewAccessibility"})
public class LeHandleView extends LeSelectEditTextPopup implements LeThemable {

	private Drawable leftDrawable;
	private Drawable rightDrawable;
	private Drawable centerDrawable;
	
	private Drawable handleDrawable;
	private CheckForLongPress longPressChecker;
	protected int touchSlop;
	protected int touchX, touchY;
	
	protected int rawTouchX, rawTouchY;
	protected boolean longPressed;
	
	int orientation;
	LeSelectEditText editText3;
	// The finger's Y within the handle at ACTION_DOWN. It is subtracted while dragging so that the
	// grab point, not the handle top, tracks the text.
	protected int touchYOffset = 0;


	// Posted by scheduleHide. For the insertion handle, the edit text is told after the popup is
	// removed.
	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			dismiss();
			if (orientation == CURSOR_INSERTION) {
				editText3.onCenterHandleHide();
			}
		}

	};
	private static final int CURSOR_LEFT = 0;
	private static final int CURSOR_INSERTION = 1;
	private static final int CURSOR_RIGHT = 2;

	public LeHandleView(int orientation, LeSelectEditText editText) {
		super(editText);
		this.editText3 = editText;
		this.orientation = orientation;

		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		setOrientation(orientation);
		setWillNotDraw(false);
		applyTheme();
		// The listener reaches the handle only through a WeakReference, so this registration does
		// not keep a discarded handle reachable. A cleared reference makes the listener do
		// nothing.
		LeEventCenter.getInstance().registerObserver(
				createThemeListener(new WeakReference<LeHandleView>(this)), 200);
	}

	private static LeEventCenter.EventListener createThemeListener(final WeakReference<LeHandleView> ref) {
		return new LeEventCenter.EventListener() {
			@Override
			public void onEventRecieved(int eventId, Object arg) {
				LeHandleView view = ref.get();
				if (view != null) {
					view.applyTheme();
				}
			}
		};
	}

	private Drawable loadDrawable(int id) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
				? getResources().getDrawable(id, getContext().getTheme())
				: getResources().getDrawable(id);
	}

	private void updateCursorPosition(float rawX, float rawY) {
		// Height of the first line. Half of it is removed so the point sent to moveCursor lies
		// mid-line: rawY 900, touchYOffset 20 and a 40px line give 900 - 20 - 20 = 860.
		int line = editText3.getLayout().getLineBottom(0) - editText3.getLayout().getLineTop(0);
		rawY = rawY - touchYOffset - line / 2;
			Point p = editText3.moveCursor(orientation,
					Math.round(rawX),
					Math.round(rawY));
			// If moveCursor returns -1 for either coordinate, the handle stays where it is.
			if (p.x != -1 && p.y != -1) {
				setAnchorPosition(p.x, p.y);
			}

	}

	// Needs handleDrawable, which setOrientation assigns, so the constructor calls setOrientation
	// first.
	final void applyTheme() {
		if (LeThemeManager.getInstance().isDarkTheme()) {
			handleDrawable.setColorFilter(ColorFilters.getNightColorFilter());
		} else {
			handleDrawable.clearColorFilter();
		}
	}

	private void setOrientation(int orientation) {
		switch (orientation) {
		case CURSOR_LEFT:
			if (leftDrawable == null) {
				leftDrawable = loadDrawable(2130837810);
			}
			handleDrawable = leftDrawable;
			// Half the drawable width centres the handle horizontally on the anchor, e.g. a
			// 44px-wide drawable gives offsetX 22.
			offsetX = Math.round(handleDrawable.getIntrinsicWidth() / 2f);
			break;
		case CURSOR_RIGHT:
			if (rightDrawable == null) {
				rightDrawable = loadDrawable(2130837810);
			}
			handleDrawable = rightDrawable;
			offsetX = Math.round(handleDrawable.getIntrinsicWidth() / 2f);
			break;
		default:
			if (centerDrawable == null) {
				centerDrawable = loadDrawable(2130837810);
			}
			handleDrawable = centerDrawable;
			offsetX = Math.round(handleDrawable.getIntrinsicWidth() / 2f);
			break;
		}
		// A zero offsetY puts the handle's top edge at the anchor y.
		offsetY = 0;

		invalidate();
	}


	public void cancelHide() {
		removeCallbacks(hideRunnable);
	}


	public void scheduleHide() {
		// Each call posts another copy, and cancelHide removes every pending copy.
		postDelayed(hideRunnable, 5 * 1000);
	}

	@Override
	void dismiss() {
		// Cancelling first stops a pending hide from dismissing again and notifying the edit text
		// after the handle is gone.
		cancelHide();
		super.dismiss();
	}

	protected void startLongPressCheck() {
		longPressed = false;
		cancelLongPressCheck();
		// The checker is reused across presses. Its attach count is recorded each time so run can
		// tell whether the view was detached and reattached during the wait.
		if (longPressChecker == null) {
			longPressChecker = new CheckForLongPress(this);
		}
		longPressChecker.recordAttachCount();
		postDelayed(longPressChecker, ViewConfiguration.getLongPressTimeout());
	}

	protected void cancelLongPressCheck() {
		if (longPressChecker != null) {
			removeCallbacks(longPressChecker);
		}
	}

	public int getHandleHeight() {
		int height = handleDrawable.getIntrinsicHeight();
		// At least 30dp, e.g. a 48px drawable at density 2 reports 60px.
		int i = ViewUtils.dpToPx(getContext(), 30);
		return Math.max(height, i);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// The bounds equal the intrinsic size reported in onMeasure, so the drawable is not
		// scaled.
		handleDrawable.setBounds(0, 0, width, height);
		handleDrawable.draw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(handleDrawable.getIntrinsicWidth(), handleDrawable.getIntrinsicHeight());
	}

	@Override
	public void onThemeChanged() {
		applyTheme();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Tells the edit text which selection end is being dragged. The insertion handle leaves
		// this setting unchanged.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (orientation == CURSOR_LEFT) {
				editText3.setCurrentTouchLeft(true);
			}else if(orientation == CURSOR_RIGHT){
				editText3.setCurrentTouchLeft(false);
			}
		}
		// Selection handles let the edit text consume the event first
		if (orientation == CURSOR_LEFT) {
			if (editText3.onLeftTouchEvent(event)) {
				return true;
			}
		}else if (orientation == CURSOR_RIGHT) {
			if (editText3.onRightTouchEvent(event)) {
				return true;
			}
		}
		
		boolean consume = false;

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Every handle records the grab offset. Only the insertion handle also keeps raw down
			// coordinates for the slop test and starts the long-press check.
			this.touchYOffset = (int) event.getY();
			if (orientation == CURSOR_INSERTION) {
				touchX = (int) event.getX();
				touchY = (int) event.getY();
				rawTouchX = (int) event.getRawX();
				rawTouchY = (int) event.getRawY();

				longPressed = false;
				startLongPressCheck();
				cancelHide();
			}
			consume = true;
			break;
		// Extra fingers are not consumed.
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			consume = true;
			updateCursorPosition(event.getRawX(), event.getRawY());// update ui

			if (orientation == CURSOR_INSERTION) {
				// Moving more than touchSlop from the down point cancels the long press, and the
				// hide timer stays cancelled while dragging.
				if (Math.abs(event.getRawX() - rawTouchX) > touchSlop
						|| Math.abs(event.getRawY() - rawTouchY) > touchSlop) {
					cancelLongPressCheck();
				}
				cancelHide();
			}

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			consume = true;
			if (orientation == CURSOR_INSERTION) {
				// If the long press already fired, there is nothing pending to cancel. Either way,
				// hiding is scheduled five seconds later.
				if (!longPressed) {
					cancelLongPressCheck();
				}
				scheduleHide();
			}
			break;
		}
		return consume;
	}

	private final class CheckForLongPress implements Runnable {
		final LeHandleView handleView;
		private int attachCount;

		CheckForLongPress(LeHandleView view) {
			handleView = view;
		}

		public void recordAttachCount() {
			attachCount = handleView.getWindowAttachCount();
		}

		@Override
		public void run() {
			// Skips the long click if the handle was removed, or its window attach count changed,
			// since the press began.
			if (handleView.getParent() != null
					&& attachCount == handleView.getWindowAttachCount()) {
				if (handleView.performLongClick()) {
					longPressed = true;
				}
			}
		}

	}
}
