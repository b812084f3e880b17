package com.lenovo.browser.core.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages (screens) side by side, one shown at a time: a horizontal swipe or scrollToScreen moves
 * to another, and the listener hears which screen is shown.
 */
public class LeGallery extends ViewGroup {

	/** What the gallery tells of its screens; a listener overrides what it needs. */
	public interface LeGalleryListener {
		/** A drag begins; curScreen is the screen shown. */
		default void onScrollStart(int curScreen) {
		}

		/** A drag moved by dx (totalDx since it began). */
		default void onScroll(int dx, int totalDx, int startDirection, int curScreen) {
		}

		/** The gallery heads for another screen, in the direction given (-1 back, 1 on). */
		default void onSnapToScreen(int startDirection) {
		}

		default void onScreenChanged(View view, int newScreen) {
		}

		/** The screen is shown and still. */
		default void onScreenSettled(View view, int screen) {
		}

		/** The screen was left for another. */
		default void onScreenHidden(View view, int screen) {
		}
	}

	private final Scroller mScroller;
	private final int mTouchSlop;
	private final int mMinFling;
	private int mCurScreen;
	private int mStartDirection;
	private LeGalleryListener mListener;
	private LeGalleryIndicator mIndicator;
	private VelocityTracker mTracker;
	private float mLastX;
	private float mDownX;
	private boolean mDragging;
	private boolean mSettling;
	private int mDragTotal;

	public LeGallery(Context context) {
		super(context);
		mScroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFling = vc.getScaledMinimumFlingVelocity() * 4;
	}

	/** Shows the first screen. */
	public void init() {
		setToScreen(0);
	}

	public void setGalleryListener(LeGalleryListener listener) {
		mListener = listener;
	}

	/** The marks that show which screen is shown. */
	public void setGalleryIndicator(LeGalleryIndicator indicator) {
		mIndicator = indicator;
	}

	public int getCurScreen() {
		return mCurScreen;
	}

	/** -1 when the last move went towards the first screen, 1 towards the last, 0 before any. */
	public int getStartDirection() {
		return mStartDirection;
	}

	private int clamp(int screen) {
		return Math.max(0, Math.min(screen, getChildCount() - 1));
	}

	/** Jumps to the screen without animation. */
	public void setToScreen(int screen) {
		screen = clamp(screen);
		mScroller.forceFinished(true);
		scrollTo(screen * getWidth(), 0);
		changeScreen(screen);
	}

	/** Slides to the screen. */
	public void scrollToScreen(int screen) {
		screen = clamp(screen);
		int dx = screen * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.min(400, Math.abs(dx) + 100));
		changeScreen(screen);
		invalidate();
	}

	private void changeScreen(int screen) {
		if (screen != mCurScreen) {
			mStartDirection = screen > mCurScreen ? 1 : -1;
			int hidden = mCurScreen;
			mCurScreen = screen;
			if (mIndicator != null) {
				mIndicator.setSelectIndex(screen);
			}
			if (mListener != null) {
				mListener.onScreenHidden(getChildAt(hidden), hidden);
				mListener.onSnapToScreen(mStartDirection);
				mListener.onScreenChanged(getChildAt(screen), screen);
			}
			// Only a move to another screen settles: the first screen shown at init tells nothing.
			mSettling = true;
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mSettling) {
			mSettling = false;
			if (mListener != null) {
				mListener.onScreenSettled(getChildAt(mCurScreen), mCurScreen);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * w, 0, (i + 1) * w, b - t);
		}
		if (changed) {
			scrollTo(mCurScreen * w, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = mLastX = ev.getX();
				mDragging = !mScroller.isFinished();
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
					mDragging = true;
					mDragTotal = 0;
					if (mListener != null) {
						mListener.onScrollStart(mCurScreen);
					}
				}
				break;
			default:
				mDragging = false;
				break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mTracker == null) {
			mTracker = VelocityTracker.obtain();
		}
		mTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mScroller.forceFinished(true);
				mLastX = ev.getX();
				mDragTotal = 0;
				if (mListener != null) {
					mListener.onScrollStart(mCurScreen);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int dx = (int) (mLastX - ev.getX());
				mLastX = ev.getX();
				mDragTotal += dx;
				if (mListener != null) {
					mListener.onScroll(dx, mDragTotal, mStartDirection, mCurScreen);
				}
				int max = Math.max(0, (getChildCount() - 1) * getWidth());
				scrollTo(Math.max(0, Math.min(getScrollX() + dx, max)), 0);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mTracker.computeCurrentVelocity(1000);
				float vx = mTracker.getXVelocity();
				int target;
				if (vx > mMinFling) {
					target = mCurScreen - 1;
				} else if (vx < -mMinFling) {
					target = mCurScreen + 1;
				} else {
					target = getWidth() == 0 ? mCurScreen : (getScrollX() + getWidth() / 2) / getWidth();
				}
				scrollToScreen(target);
				mTracker.recycle();
				mTracker = null;
				break;
			default:
				break;
		}
		return true;
	}
}
