package com.lenovo.browser.core.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A floating view the user can drag about its parent; a tap (a touch that did not move) is a
 * click for its listener. Its children fill it.
 */
public class LeMovableController extends ViewGroup {

	public interface LeOnMovableClickListener {
		void onMovableClick(LeMovableController controller);
	}

	private final int mTouchSlop;
	private LeOnMovableClickListener mListener;
	private float mDownX;
	private float mDownY;
	private float mStartTx;
	private float mStartTy;
	private boolean mMoving;

	public LeMovableController(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setClickable(true);
	}

	public void setOnMovableClickListener(LeOnMovableClickListener listener) {
		mListener = listener;
	}

	/** True while the user is dragging it. */
	public boolean getMovingFlag() {
		return mMoving;
	}

	/** Tells the listener of a tap. */
	protected void onMovableClick() {
		if (mListener != null) {
			mListener.onMovableClick(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = event.getRawX();
				mDownY = event.getRawY();
				mStartTx = getTranslationX();
				mStartTy = getTranslationY();
				mMoving = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getRawX() - mDownX;
				float dy = event.getRawY() - mDownY;
				if (!mMoving && Math.hypot(dx, dy) > mTouchSlop) {
					mMoving = true;
				}
				if (mMoving) {
					moveTo(mStartTx + dx, mStartTy + dy);
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (!mMoving) {
					onMovableClick();
				}
				mMoving = false;
				return true;
			case MotionEvent.ACTION_CANCEL:
				mMoving = false;
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	/** Where it may be dragged, in its parent's coordinates; null for the whole parent. */
	protected Rect getMovableArea() {
		return null;
	}

	/** Moves it (by translation), kept inside its movable area. */
	private void moveTo(float tx, float ty) {
		Rect area = getMovableArea();
		if (area == null && getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) getParent();
			area = new Rect(0, 0, parent.getWidth(), parent.getHeight());
		}
		if (area != null) {
			tx = Math.max(area.left - getLeft(), Math.min(tx, area.right - getRight()));
			ty = Math.max(area.top - getTop(), Math.min(ty, area.bottom - getBottom()));
		}
		setTranslationX(tx);
		setTranslationY(ty);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, 0, r - l, b - t);
		}
	}
}
