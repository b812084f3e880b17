package com.lenovo.browser.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * The background executor: posted tasks wait in a priority queue (LeThreadTask order) that the
 * runner threads drain once start has been called; delayed work goes through a looper thread.
 */
public class LeThreadCore {

	private static final int RUNNER_COUNT = 3;

	private static LeThreadCore sInstance;

	private final PriorityBlockingQueue<LeThreadTask> mQueue = new PriorityBlockingQueue<LeThreadTask>();
	private final LeThreadRunner[] mRunners = new LeThreadRunner[RUNNER_COUNT];
	private HandlerThread mLooperThread;
	private Handler mHandler;
	private boolean mStarted;

	private LeThreadCore() {
	}

	public static synchronized void init() {
		if (sInstance == null) {
			sInstance = new LeThreadCore();
		}
	}

	public static LeThreadCore getInstance() {
		init();
		return sInstance;
	}

	/** Starts the runner threads once; tasks posted before wait in the queue. */
	public synchronized void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		for (int i = 0; i < RUNNER_COUNT; i++) {
			mRunners[i] = new LeThreadRunner(mQueue, Process.THREAD_PRIORITY_BACKGROUND);
			mRunners[i].setName("LeThreadCore-" + i);
			mRunners[i].start();
		}
	}

	public synchronized void quit() {
		for (int i = 0; i < RUNNER_COUNT; i++) {
			if (mRunners[i] != null) {
				mRunners[i].quit();
				mRunners[i] = null;
			}
		}
		if (mLooperThread != null) {
			mLooperThread.quit();
			mLooperThread = null;
			mHandler = null;
		}
		mStarted = false;
	}

	public void post(final Runnable task) {
		if (task instanceof LeThreadTask) {
			mQueue.add((LeThreadTask) task);
		} else {
			mQueue.add(new LeThreadTask(false) {
				@Override
				public void runSafely() {
					task.run();
				}
			});
		}
	}

	/** Runs the task on the background looper thread after the delay. */
	public void postDelayed(Runnable task, long delayMs) {
		getHandler().postDelayed(task, delayMs);
	}

	private synchronized Handler getHandler() {
		if (mHandler == null) {
			mLooperThread = new HandlerThread("LeThreadCore-looper", Process.THREAD_PRIORITY_BACKGROUND);
			mLooperThread.start();
			mHandler = new Handler(mLooperThread.getLooper());
		}
		return mHandler;
	}
}
