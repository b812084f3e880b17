package com.lenovo.browser;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the browser's managers. A manager registers itself when made. When the activity goes,
 * lazyRecycle releases each one (onRelease): one that answers true is dropped, the others stay
 * released until their next getInstance reuses them (reuse calls onReuse). eagerRecycle releases and
 * drops them all, so that getInstance makes new ones. Resident managers stay out of both.
 */
public abstract class LeBasicManager extends LeBasicContainer {

	private static final List<LeBasicManager> sManagers = new ArrayList<LeBasicManager>();

	private boolean mReleased;
	private boolean mDropped;

	protected LeBasicManager() {
		this(false);
	}

	/** A resident manager (one whose work outlives the activity, such as downloads) is never recycled. */
	protected LeBasicManager(boolean resident) {
		if (!resident) {
			synchronized (sManagers) {
				sManagers.add(this);
			}
		}
	}

	/** Frees what the manager holds; true when it may be dropped. */
	protected boolean onRelease() {
		return true;
	}

	/** Rebuilds what onRelease freed, for a manager that was kept. */
	protected void onReuse() {
	}

	/** False for a dropped manager (its getInstance makes a new one); a released one is rebuilt. */
	public boolean reuse() {
		synchronized (sManagers) {
			if (mDropped) {
				return false;
			}
			if (!mReleased) {
				return true;
			}
			mReleased = false;
		}
		onReuse();
		return true;
	}

	private static List<LeBasicManager> snapshot() {
		synchronized (sManagers) {
			return new ArrayList<LeBasicManager>(sManagers);
		}
	}

	public static void lazyRecycle() {
		for (LeBasicManager manager : snapshot()) {
			if (manager.mReleased) {
				continue;
			}
			manager.mReleased = true;
			if (manager.onRelease()) {
				synchronized (sManagers) {
					manager.mDropped = true;
					sManagers.remove(manager);
				}
			}
		}
	}

	public static void eagerRecycle() {
		for (LeBasicManager manager : snapshot()) {
			if (!manager.mReleased) {
				manager.mReleased = true;
				manager.onRelease();
			}
			manager.mDropped = true;
		}
		synchronized (sManagers) {
			sManagers.clear();
		}
	}
}
