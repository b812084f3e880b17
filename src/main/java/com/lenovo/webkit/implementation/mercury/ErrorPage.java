/*
 * A pop-layer page that either wraps one child stretched to its full size or, with no child,
 * paints a fixed background color. Showing and dismissing are tied by a counter. handShow bumps
 * the counter and adds the page to the PopLayout if it is not already there. handleDismiss posts a
 * removal 500 ms later, tagged with the current count, and the handler performs it only if no
 * newer show has happened.
 */
package com.lenovo.webkit.implementation.mercury;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.webkit.utils.UIUtils;
import com.lenovo.webkit.utils.WVLog;

public class ErrorPage extends ViewGroup implements IPopable {

	private View mChild;
	private int mShowToken;
	/**
	 * Created with the constructing thread's looper, so the delayed removal runs on that thread.
	 */
	private Handler mDismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != MSG_REMOVE) {
				return;
			}
			// A stale token means handShow ran after this dismiss was queued, so the removal is
			// dropped.
			if (msg.arg1 == mShowToken) {
				PopLayout pl = (PopLayout) msg.obj;
				pl.dismissView(ErrorPage.this);
			}
		}
	};

	private static final int MSG_REMOVE = 0;

	public ErrorPage(Context ctx) {
		this(ctx, null);
	}

	public ErrorPage(Context ctx, View child) {
		super(ctx);

		if (child == null) {
			// Only the childless page draws its own background; with a child, drawing is left to
			// the child.
			setWillNotDraw(false);
		} else {
			mChild = child;
			addView(mChild);
			setWillNotDraw(true);
		}

		mShowToken = 0;
	}

	private void makeToken() {
		++mShowToken;
	}

	@Override
	public boolean autoDismissable() {
		return true;
	}

	@Override
	public void dismissCallback() {
		WVLog.e("ErrorPage dismissCallback");
	}

	public void handShow(PopLayout pl) {
		makeToken(); // Should be the first step

		if (this.getParent() != pl) {
			pl.showPopView(this);
		}
	}

	public void handleDismiss(PopLayout pl) {
		Message msg = Message.obtain(mDismissHandler, MSG_REMOVE, mShowToken, 0, pl);
		mDismissHandler.sendMessageDelayed(msg, 500);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xAA00AA00);// 背景颜色
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mChild != null) {
			mChild.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = UIUtils.getMeasureSize(widthMeasureSpec);
		final int height = UIUtils.getMeasureSize(heightMeasureSpec);
		if (mChild != null) {
			mChild.measure(UIUtils.makeExactlySize(width), UIUtils.makeExactlySize(height));
		}
		setMeasuredDimension(width, height);
	}

}
