package com.lenovo.browser.core.ui;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The layer that shows pop-ups (menus and other views) over the window, kept inside its margins
 * (between the bars): one pop-up at a time, placed at the point given; a touch outside it hides
 * it, unless its dismiss listener refuses.
 */
public class PopupLayer extends FrameLayout {

	public interface DismissListener {
		void onDismiss();

		/** Asked before a touch outside hides the pop-up; false keeps it. */
		default boolean shouldDismiss(PopupLayer layer) {
			return true;
		}
	}

	/** The room the pop-ups keep from each edge of the layer. */
	public static class Margins {
		public final int left;
		public final int top;
		public final int right;
		public final int bottom;

		public Margins(int left, int right, int top, int bottom) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}
	}

	private final Margins mMargins;
	private View mShowing;
	private DismissListener mListener;

	public PopupLayer(Context context, Margins margins) {
		super(context);
		mMargins = margins != null ? margins : new Margins(0, 0, 0, 0);
		setVisibility(GONE);
	}

	public void show(PopupMenuItems menu, Point location) {
		showWithListener(menu, location, null);
	}

	public void showWithListener(PopupMenuItems menu, Point location, DismissListener listener) {
		showView(menu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), location, listener);
	}

	/** Shows the view at the location (its top-left, kept inside the margins; null centres it), hiding any pop-up first. */
	public void showView(View view, LayoutParams params, Point location, DismissListener listener) {
		hidePopup();
		if (view == null) {
			return;
		}
		LayoutParams lp = params != null ? params : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (location != null) {
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.leftMargin = Math.max(mMargins.left, location.x);
			lp.topMargin = Math.max(mMargins.top, location.y);
		} else {
			lp.gravity = Gravity.CENTER;
		}
		mShowing = view;
		mListener = listener;
		addView(view, lp);
		setVisibility(VISIBLE);
		bringToFront();
	}

	/** A pop-up shown at a point moves back from the right and bottom margins rather than pass them. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		LayoutParams lp = mShowing != null ? (LayoutParams) mShowing.getLayoutParams() : null;
		if (lp != null && lp.gravity != Gravity.CENTER) {
			int width = MeasureSpec.getSize(widthMeasureSpec) - mMargins.left - mMargins.right;
			int height = MeasureSpec.getSize(heightMeasureSpec) - mMargins.top - mMargins.bottom;
			measureChild(mShowing, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			lp.leftMargin = Math.max(mMargins.left, Math.min(lp.leftMargin, mMargins.left + width - mShowing.getMeasuredWidth()));
			lp.topMargin = Math.max(mMargins.top, Math.min(lp.topMargin, mMargins.top + height - mShowing.getMeasuredHeight()));
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public View getShowingPopup() {
		return mShowing;
	}

	/** Hides the pop-up shown; false when none was. */
	public boolean hidePopup() {
		if (mShowing == null) {
			return false;
		}
		View view = mShowing;
		DismissListener listener = mListener;
		mShowing = null;
		mListener = null;
		removeView(view);
		if (view instanceof PopupMenuItems) {
			((PopupMenuItems) view).release();
		}
		setVisibility(GONE);
		if (listener != null) {
			listener.onDismiss();
		}
		return true;
	}

	/**
	 * Runs the action behind the layer while nothing is shown (a page opened in the background);
	 * false when a pop-up is up and the action did not run.
	 */
	public boolean openInBackground(Runnable action) {
		if (mShowing != null || action == null) {
			return false;
		}
		action.run();
		return true;
	}

	/** The finger moved to (x, y) in the root: a pop-up it left behind is hidden. */
	public void onDragged(float x, float y) {
		if (mShowing != null && !contains(mShowing, x, y)) {
			requestDismiss();
		}
	}

	private static boolean contains(View v, float x, float y) {
		return x >= v.getLeft() && x < v.getRight() && y >= v.getTop() && y < v.getBottom();
	}

	private void requestDismiss() {
		if (mListener == null || mListener.shouldDismiss(this)) {
			hidePopup();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mShowing != null && event.getActionMasked() == MotionEvent.ACTION_DOWN
				&& !contains(mShowing, event.getX(), event.getY())) {
			requestDismiss();
			return true;
		}
		return mShowing != null;
	}
}
