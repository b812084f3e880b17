/*
 * Worker thread that takes LeThreadTask items from a blocking queue and runs them one at a time at
 * a set process priority. quit sets a flag and then interrupts; an interrupt without the flag is
 * ignored and the wait starts again.
 */
package com.lenovo.browser.core;

import java.util.concurrent.BlockingQueue;

public class LeThreadRunner extends Thread {
	private boolean quitRequested;
	BlockingQueue queue;
	private int priority;

	public LeThreadRunner(BlockingQueue queue, int priority) {
		this.queue = queue;
		this.priority = priority;
	}

	public void quit() {
		quitRequested = true;
		interrupt();
	}

	public void run() {
		// This sets Android's thread priority when the thread starts, not Java's Thread priority.
		android.os.Process.setThreadPriority(priority);
		while (true) {

			LeThreadTask task;
			try {
				// Any queued item that is not a LeThreadTask throws ClassCastException here and
				// ends the thread.
				task = (LeThreadTask) queue.take();
			} catch (InterruptedException e) {
				if (quitRequested)
					return;
				continue;
			}

			task.run();
		}
	}
}
