/*
 * Routes Runnables to one of four fixed thread pools chosen by an integer key. Keys 0 and 1 go to
 * two-thread pools; keys 2 and 3 go to single-thread pools that run tasks one at a time in
 * submission order. Each pool queues at most 1000 waiting tasks.
 */
package com.lenovo.lps.reaper.sdk.task;

import com.lenovo.lps.reaper.sdk.util.Logger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class EventSender {

	/**
	 * Created eagerly, so the four pools live as long as the class is loaded.
	 */
	private static EventSender instance = new EventSender();
	private final ThreadPoolExecutor fastPool = new ThreadPoolExecutor(2, 2, 0L,
			TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(1000));
	private final ThreadPoolExecutor slowPool = new ThreadPoolExecutor(2, 2, 0L,
			TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(1000));
	private final ThreadPoolExecutor serialPool = new ThreadPoolExecutor(1, 1, 0L,
			TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(1000));
	private final ThreadPoolExecutor idlePool = new ThreadPoolExecutor(1, 1, 0L,
			TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(1000));

	public static EventSender getInstance() {
		return instance;
	}

	/**
	 * An unknown key drops the task silently. A full queue makes submit throw
	 * RejectedExecutionException, which is logged and the task is dropped, so callers never see an
	 * exception.
	 */
	public void submit(int key, Runnable r) {
		try {
			switch (key) {
			case 0:
				fastPool.submit(r);
				break;
			case 1:
				slowPool.submit(r);
				break;
			case 2:
				serialPool.submit(r);
				break;
			case 3:
				idlePool.submit(r);
				break;
			default:
				return;
			}
		} catch (RejectedExecutionException rejected) {
			Logger.error("TaskHandler", "Too Many Task At a Time. Please Wait...");
		} catch (Exception e) {
			Logger.error("TaskHandler", e.getMessage(), e);
		}

	}

}
