/*
 * Shows one page view at a time and slides to a neighbor using three full-size containers for
 * previous, current and next, resting at minus one width, zero and plus one width. A caller fills
 * the side containers and starts a timed scroll. Each layout pass shifts all three containers by
 * the elapsed time and posts a handler message that requests another layout. When the scroll ends
 * or is cut short, a one-shot callback rotates the container array so the target becomes current,
 * empties the sides and notifies the listener.
 */
package com.lenovo.webkit.implementation.multiview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.webkit.utils.WVLog;

public class Gallery extends ViewGroup {
	/**
	 * Holds the view for one slot; every child is measured with the parent's specs and laid out
	 * over the whole container from its origin.
	 */
	static class Container extends ViewGroup {

		private int mBgColor;

		public Container(Context context) {
			super(context);
			setWillNotDraw(!Draw_Contain_Color);
		}

		public void addChild(View v) {
			addView(v);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(mBgColor);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int w = getMeasuredWidth();
			int h = getMeasuredHeight();
			int count = getChildCount();
			for (int i = 0; i < count; ++i) {
				View v = getChildAt(i);
				v.layout(0, 0, w, h);
			}
		}

		@Override
		protected void onMeasure(int wid, int hei) {
			int width = MeasureSpec.getSize(wid);
			int height = MeasureSpec.getSize(hei);
			// measure my child
			int count = getChildCount();
			for (int i = 0; i < count; ++i) {
				View v = getChildAt(i);
				v.measure(wid, hei);
			}

			// measure myself
			setMeasuredDimension(width, height);
		}

		public void removeChild() {
			removeAllViews();
		}

		public void setColor(int bgColor) {
			mBgColor = bgColor;
		}
	}

	public static interface GalleryScrollListner {

		void onAnimationEnd();
	}

	/**
	 * Tracks only a start time, a duration, a direction value kept in startX and a completion
	 * callback; mStartTime of -1 means idle, and positions are derived from timePassed.
	 */
	static class MyScroller {

		private Runnable mCallback;
		private int mDuration;
		private int mStartX;
		private long mStartTime = -1;

		MyScroller(Context context) {
		}

		private void callEnd() {
			if (null != mCallback) {
				mCallback.run();
				mCallback = null;
			}
		}

		/**
		 * Returns true while the scroll is running; the first call that finds it finished resets
		 * the state and fires the callback, because oldStart was still positive.
		 */
		public boolean computeScrollOffset() {
			long oldStart = mStartTime;
			boolean stateChanged = isFinished();
			if (stateChanged) {
				mStartTime = mDuration = -1;
			}
			if (mStartTime == -1 && oldStart > 0) {
				callEnd();
			}
			return !stateChanged;
		}

		public final void forceFinished(boolean finished) {
			// Fires the callback if the scroll had already timed out; if it was still running, the
			// reset below fires it instead, so an interrupted scroll still gets its last frame.
			computeScrollOffset();
			mStartTime = mDuration = -1;
			callEnd();
		}

		public final int getStartX() {
			return mStartX;
		}

		public boolean isFinished() {
			return mStartTime == -1
					|| System.currentTimeMillis() > mStartTime + mDuration;
		}

		public void startScroll(int startX, int startY, int dx, int dy,
				int duration, Runnable callback) {
			mDuration = duration;
			mStartX = startX;
			mStartTime = System.currentTimeMillis();
			mCallback = callback;
		}

		public int timePassed() {
			return mStartTime == -1 ? -1 : (int) (System.currentTimeMillis() - mStartTime);
		}

		@Override
		public String toString() {
			return String.format(
					"finish:%s, startTime:%d,  mDurating:%d,  mStartX:%d\n",
					isFinished(), mStartTime, mDuration, mStartX);
		}
	}

	public enum TOWARD {
		LEFT, RIGHT
	}

	private static final boolean Ani_debug = false;
	private static final int CURR = 1;

	static boolean Draw_Contain_Color = false;

	private static final int MEANLESS = 0x13d;

	private static final int NEXT = 2;

	private static final int PREV = 0;

	private static final boolean Views_id_debug = true;

	public static int ANIMATION_DURING = 150;

	private GalleryScrollListner mListener;

	/**
	 * Slots indexed by PREV, CURR and NEXT; lastFrame swaps in a rotated copy, so the same three
	 * containers are reused while their slots change.
	 */
	private Container[] mOrder = new Container[3];
	private int[] mOrderPixel = new int[3];
	private MyScroller mScroller;

	private Runnable lastFrameCallback = new Runnable() {

		@Override
		public void run() {
			lastFrame();
		}
	};

	private Handler mHandler;

	public Gallery(Context context) {
		super(context);
		mScroller = new MyScroller(context);
		// Bound to the constructing thread's looper; each MEANLESS message triggers another
		// layout, which is what advances the animation.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
				if (what == MEANLESS) {
					requestLayout();
				}
			}
		};

		int[] color = { Color.RED, Color.GREEN, Color.BLUE };
		for (int i = 0; i < 3; ++i) {
			Container c = new Container(context);
			c.setColor(color[i]);
			mOrder[i] = c;
			addView(c);
		}
	}

	private boolean cancelLastAnimation() {
		boolean isRunning = mScroller.computeScrollOffset();
		mScroller.forceFinished(true);
		if (isRunning) {
			WVLog.d(5, " animation multi");
		}
		return isRunning;
	}

	private void dumpContailId() {
		WVLog.d(5, "child: "
				+ String.format("prev: %d, curr: %d, next: %d\n",
						getChild0HastCode(mOrder[0]),
						getChild0HastCode(mOrder[1]),
						getChild0HastCode(mOrder[2])));
	}

	private final int getChild0HastCode(ViewGroup c) {
		return (null == c || c.getChildCount() == 0) ? 0 : c.getChildAt(0)
				.hashCode();
	}

	/**
	 * final frame for this animation.
	 */
	final void lastFrame() {
		int len = mOrder.length;
		Container[] newCon = new Container[len];

		// The offset is the direction stored as startX: with +1 slot 0 takes the old current, slot
		// 1 the old next and slot 2 the old previous; with -1 the old previous becomes current.
		int offset = parseOrientArgument(mScroller);
		for (int i = 0; i < len; ++i) {
			newCon[i] = mOrder[(i + offset + len) % len];
		}
		mOrder = newCon;
		mOrder[PREV].removeChild();
		mOrder[NEXT].removeChild();
		mHandler.sendEmptyMessage(MEANLESS);
		WVLog.d(5, "lastFrame vv");
		dumpContailId();
		if (null != mListener) {
			mListener.onAnimationEnd();
		}
	}

	private final int makeOrientArgument(TOWARD toward) {
		return toward == TOWARD.LEFT ? -1 : 1;
	}

	private final int parseOrientArgument(MyScroller scroller) {
		return scroller.getStartX();
	}

	View currentFocusChild() {
		return mOrder[CURR].getChildAt(0);
	}

	public void firstLayout(View v) {
		WVLog.d(5, "firstLayout: " + (v == null ? 0 : v.hashCode()));
		if (Views_id_debug) {
			dumpContailId();
		}
		cancelLastAnimation();
		if (null != v) {
			mOrder[CURR].addChild(v);
		}
		requestLayout();
		if (null != mListener) {
			mListener.onAnimationEnd();
		}
	}

	@Override
	protected void onLayout(boolean c, int l, int t, int r, int b) {
		int passed = -1;
		// While running, another relayout is posted so layout repeats every frame; when this call
		// finds the scroll finished it runs lastFrame and passed stays -1.
		if (mScroller.computeScrollOffset()) {
			passed = mScroller.timePassed();
			mHandler.sendEmptyMessage(MEANLESS);
		}

		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		if (passed == -1) {
			if (mOrder[CURR] != null) {
				mOrder[CURR].layout(0, 0, w, h);
			}
			return;
		}

		// Example: width 1080, 75 ms elapsed, direction +1 gives deltaX -540, so the current slot
		// moves half a screen left and the next slot sits at 540.
		int deltaX = (int) (-((float) passed / ANIMATION_DURING)
				* getMeasuredWidth() * parseOrientArgument(mScroller));
		for (int i = 0; i < mOrder.length; ++i) {
			if (mOrder[i] != null) {
				int nl = mOrderPixel[i] + deltaX;
				int nr = nl + w;
				int nt = 0;
				int nb = h;
				mOrder[i].layout(nl, nt, nr, nb);
			}
		}
	}

	@Override
	protected void onMeasure(int wid, int hei) {
		int width = MeasureSpec.getSize(wid);
		int height = MeasureSpec.getSize(hei);
		// measure my child
		int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			View v = getChildAt(i);
			v.measure(wid, hei);
		}

		// measure myself
		setMeasuredDimension(width, height);
		mOrderPixel[0] = -width;
		mOrderPixel[1] = 0;
		mOrderPixel[2] = width;
	}

	public void setListener(GalleryScrollListner listener) {
		mListener = listener;
	}

	/**
	 * prev and next are added beside any views already in the side containers, while curr replaces
	 * the current container's content; a null view leaves its container as is.
	 */
	public void startScrollToIdx(TOWARD toward, View prev, View curr, View next) {
		WVLog.d(5, "startScrollToIdx: "
				+ String.format("prev %d, curr %d, next %d\n", prev == null ? 0
						: prev.hashCode(), curr == null ? 0 : curr.hashCode(),
						next == null ? 0 : next.hashCode())
				+ " currScroller: " + mScroller.toString());

		dumpContailId();
		// Cancelling first runs any pending lastFrame, which rotates the slots and empties the
		// sides before the new views are added.
		boolean isLastLoading = cancelLastAnimation();
		try {
			if (null != prev) {
				mOrder[PREV].addChild(prev);
			}
			if (null != next) {
				mOrder[NEXT].addChild(next);
			}
			if (null != curr) {
				mOrder[CURR].removeChild();
				mOrder[CURR].addChild(curr);
			}
		} catch (IllegalStateException e) {
			WVLog.d(5, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
			WVLog.d(5, "Last Animation: " + isLastLoading + " finish: "
					+ mScroller.isFinished() + " dump: " + mScroller.toString());
			dumpContailId();
			WVLog.d(5, "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
			throw new RuntimeException(e);
		}
		// The direction travels as startX, read back by lastFrame and onLayout; startScroll
		// ignores the other coordinate arguments.
		mScroller.startScroll(makeOrientArgument(toward), MEANLESS, MEANLESS,
				MEANLESS, ANIMATION_DURING, lastFrameCallback);
		WVLog.d(5, "scroller start: " + mScroller.toString());
		requestLayout();
	}
}
