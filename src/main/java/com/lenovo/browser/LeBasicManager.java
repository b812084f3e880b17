package com.lenovo.browser;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the browser's managers. A manager that is made registers itself; on the activity's
 * destroy, lazyRecycle asks each to drop what it can rebuild (onRecycle) and eagerRecycle forgets
 * them all.
 */
public abstract class LeBasicManager extends LeBasicContainer {

	private static final List<LeBasicManager> sManagers = new ArrayList<LeBasicManager>();

	protected LeBasicManager() {
		synchronized (sManagers) {
			sManagers.add(this);
		}
	}

	/** Frees what the manager holds; true when it may be forgotten. */
	protected boolean onRecycle() {
		return true;
	}

	public static void lazyRecycle() {
		List<LeBasicManager> copy;
		synchronized (sManagers) {
			copy = new ArrayList<LeBasicManager>(sManagers);
		}
		for (LeBasicManager manager : copy) {
			if (manager.onRecycle()) {
				synchronized (sManagers) {
					sManagers.remove(manager);
				}
			}
		}
	}

	public static void eagerRecycle() {
		synchronized (sManagers) {
			sManagers.clear();
		}
	}
}
