package com.lenovo.browser.core.ui;

/**
 * The state of a drawer that a drag opens (0 closed, 1 open): drag moves it, close animates it
 * shut from where it is, closeImmediately shuts it at once. The subclass draws it through the
 * hooks; notifyClosed is called when its closing animation has ended.
 */
public abstract class LeDrawerAnimationController {

	private static final int CLOSED = 0;
	private static final int OPENING = 1;
	private static final int OPEN = 2;
	private static final int CLOSING = 3;

	private int mState = CLOSED;
	private float mValue;

	public LeDrawerAnimationController() {
	}

	protected abstract void onDrag(float value);

	protected abstract void onRelease(float value);

	protected abstract void onOpenAnimation(float value);

	protected abstract void onCloseAnimation(float value);

	protected abstract void onOpening();

	protected abstract void onOpened();

	protected abstract void onClosing();

	protected abstract void onClosed();

	/** Follows the finger: value is how far the drawer is open, 0 to 1. */
	public void drag(float value) {
		mValue = Math.max(0f, Math.min(1f, value));
		if (mState == CLOSED && mValue > 0f) {
			mState = OPENING;
			onOpening();
		}
		onDrag(mValue);
	}

	/** The finger let go: the drawer animates shut from value. */
	public void close(float value) {
		mValue = Math.max(0f, Math.min(1f, value));
		onRelease(mValue);
		if (mState != CLOSED) {
			mState = CLOSING;
			onClosing();
			onCloseAnimation(mValue);
		}
	}

	/** Animates the drawer fully open from value. */
	public void open(float value) {
		mValue = Math.max(0f, Math.min(1f, value));
		onOpenAnimation(mValue);
		mState = OPEN;
		onOpened();
	}

	public void closeImmediately() {
		mValue = 0f;
		onDrag(0f);
		notifyClosed();
	}

	/** The closing animation has ended. */
	public void notifyClosed() {
		mValue = 0f;
		mState = CLOSED;
		onClosed();
	}

	public boolean isClosed() {
		return mState == CLOSED;
	}
}
