package com.lenovo.browser.core;

import android.content.Context;

/**
 * A Runnable whose work cannot take the app down: a throwable from runSafely is logged. With
 * autocheck on, the work is skipped once its context has been disabled in LeSafeBox; a null
 * context stands for the running activity (CoreContext.sActivity), and without one (before the
 * start) the work runs.
 */
public abstract class SafeRunnable implements Runnable {

	/** A value the poster hands to the work before running it (for example a chosen option). */
	public Object mData;

	private final Context mContext;
	private final boolean mAutoCheck;

	public SafeRunnable() {
		this(null, false);
	}

	public SafeRunnable(Context context, boolean autocheck) {
		mContext = context;
		mAutoCheck = autocheck;
	}

	public abstract void runSafely();

	@Override
	public void run() {
		if (mAutoCheck) {
			Context context = mContext != null ? mContext : CoreContext.sActivity;
			if (context != null && !LeSafeBox.isEnabled(context)) {
				return;
			}
		}
		try {
			runSafely();
		} catch (Throwable t) {
			Logger.error(t);
		}
	}
}
