/*
 * A Runnable with a synchronized done flag, so a completion can be checked and marked from
 * different callers.
 */
package com.lenovo.browser.explornic;

public abstract class LeWebViewHelper$LeWebViewRunnable implements Runnable {
	private boolean done;

	public synchronized void setDone(boolean done) {
		this.done = done;
	}

	public synchronized boolean isDone() {
		return done;
	}
}
