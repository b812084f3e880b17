/*
 * Shows an error overlay inside a PopLayout, wrapping an optional child view that is sized to fill
 * it. Showing and dismissing are matched by a counter token. handShow increments the token.
 * handleDismiss posts a removal 500 ms later that carries the token value at posting time. The
 * removal runs only if the token is still unchanged, so a handShow within that window cancels the
 * pending dismissal.
 */
package com.lenovo.webkit.implementation.android;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.webkit.utils.UIUtils;
import com.lenovo.webkit.utils.WVLog;

/**
 * 错误页面显示层
 */
public class ErrorPage extends ViewGroup implements IPopable {

	/** 消息 */
	private static final int MSG_REMOVE = 0;

	private View mChild;
	/**
	 * Handler() binds to the Looper of the thread that builds this view, so removals run on that
	 * thread.
	 */
	private Handler mDismissHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == MSG_REMOVE) {
				// Example: a dismiss posted with token 3 is followed by handShow, which raises the
				// token to 4. The message's arg1 of 3 no longer matches, so the view stays.
				if (msg.arg1 == ErrorPage.this.mShowToken) {
					((PopLayout) msg.obj).dismissView(ErrorPage.this);
				}
			}
		}
	};
	private int mShowToken;

	public ErrorPage(Context context) {
		this(context, null);

	}

	public ErrorPage(Context context, View child) {
		super(context);
		if (child != null) {
			mChild = child;
			addView(mChild);
			// With a child, drawing of this group is skipped. Without one, onDraw paints the
			// translucent fill.
			setWillNotDraw(true);
		} else {
			setWillNotDraw(false);
		}
		mShowToken = 0;
	}

	private void makeToken() {
		mShowToken++;
	}

	@Override
	public boolean autoDismissable() {
		return true;
	}

	@Override
	public void dismissCallback() {
		WVLog.e("ErrorPage dismissCallback");

	}

	public void handShow(PopLayout popLayout) {
		// 更新token，使之前的延迟移除失效
		makeToken();

		// Already shown in this PopLayout, so only the token refresh above was needed.
		if (getParent() == popLayout)
			return;

		popLayout.showPopView(ErrorPage.this);
	}

	public void handleDismiss(PopLayout popLayout) {
		int token = mShowToken;
		Message msg = Message.obtain(mDismissHandler, MSG_REMOVE, token, 0, popLayout);
		this.mDismissHandler.sendMessageDelayed(msg, 500);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xAA00AA00);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (null != mChild) {
			mChild.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = UIUtils.getMeasureSize(widthMeasureSpec);
		int h = UIUtils.getMeasureSize(heightMeasureSpec);
		if (null != mChild) {
			mChild.measure(UIUtils.makeExactlySize(w), UIUtils.makeExactlySize(h));
		}
		setMeasuredDimension(w, h);
	}


}
