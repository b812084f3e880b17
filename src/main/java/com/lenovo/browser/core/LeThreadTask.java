/*
 * Runnable task with an integer priority, passed to SafeRunnable with an auto-check flag.
 */
package com.lenovo.browser.core;

public abstract class LeThreadTask extends SafeRunnable implements Comparable<LeThreadTask> {
	private int mPriority;

	public LeThreadTask() {
		this(0);
	}

	public LeThreadTask(int priority) {
		this(priority, true);
	}

	public LeThreadTask(int priority, boolean autocheck) {
		super(null, autocheck);
		mPriority = priority;
	}

	public LeThreadTask(boolean autocheck) {
		this(0, autocheck);
	}

	/**
	 * Orders tasks by ascending priority value: 1 against 5 gives -4, so 1 comes first.
	 */
	public int compareTo(LeThreadTask leThreadTask) {
		return mPriority - leThreadTask.mPriority;
	}
}
