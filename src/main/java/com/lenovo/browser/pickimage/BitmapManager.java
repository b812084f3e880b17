/*
 * Lets one thread cancel image decodes running on another thread. A per-thread status records
 * whether decoding is allowed and whether a thumbnail decode is in progress. It also holds the
 * options of any active file-descriptor decode. Decoding threads mark themselves while they work.
 * cancelThreadDecode marks the target cancelled, asks its options to stop, and repeats MediaStore
 * cancel requests until the thumbnail decode ends. allowDecode lifts the block.
 */
package com.lenovo.browser.pickimage;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.provider.MediaStore;
import android.util.Log;

import java.io.FileDescriptor;
import java.util.WeakHashMap;

public class BitmapManager {
	private static BitmapManager instance;

	/**
	 * Threads are weak keys, so a finished thread's entry can be dropped; the map is only touched
	 * inside synchronized methods of the manager.
	 */
	private final WeakHashMap<Thread, ThreadStatus> threadStates = new WeakHashMap<Thread, ThreadStatus>();

	enum State {
		CANCEL, ALLOW
	}

	static class ThreadStatus {
		public State state = State.ALLOW;

		public Options options;

		public boolean decoding;

		@Override
		public String toString() {
			String s;
			if (state == State.CANCEL) {
				s = "Cancel";
			} else if (state == State.ALLOW) {
				s = "Allow";
			} else {
				s = "?";
			}

			s = "thread state = " + s + ", options = " + options;

			return s;
		}
	}

	private BitmapManager() {
	}

	public static synchronized BitmapManager getInstance() {
		if (instance == null) {
			instance = new BitmapManager();
		}

		return instance;
	}

	private synchronized void setThreadOptions(Thread thread, BitmapFactory.Options options) {
		ThreadStatus status = getThreadStatus(thread);
		status.options = options;
	}

	// lock when use
	private synchronized ThreadStatus getThreadStatus(Thread thread) {
		ThreadStatus status = threadStates.get(thread);
		if (status == null) {
			status = new ThreadStatus();
			threadStates.put(thread, status);
		}
		return status;
	}

	public Bitmap getThumbnail(ContentResolver cr, long origId, int kind, Options options,
			boolean isVideo) {
		Bitmap bitmap = null;
		Thread thread = Thread.currentThread();
		// The status is created here, so cancelThreadDecode always finds the same object that this
		// method marks.
		ThreadStatus status = getThreadStatus(thread);

		if (!canDecode(thread)) {
			Log.d("BitmapManager",
					"Thread " + thread + " is not allowed to decode.");
		} else {
			try {
				// The status object's own monitor guards the decoding flag, so the finally block
				// can finish while cancelThreadDecode holds the manager lock.
				synchronized (status) {
					status.decoding = true;
				}
				if (isVideo) {
					// The thread id is passed as the request group id, which is the same id
					// cancelThreadDecode uses to cancel it.
					bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr,
							origId, thread.getId(), kind, null);
				} else {
					bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr,
							origId, thread.getId(), kind, null);
				}
			} finally {
				synchronized (status) {
					status.decoding = false;
					status.notifyAll();
				}
			}
		}
		return bitmap;
	}

	public Bitmap decodeFileDescriptor(FileDescriptor fd, Options options) {
		Bitmap b = null;

		// Options that are already cancelled return null without touching the thread's status.
		if (options.mCancel == false) {
			Thread thread = Thread.currentThread();
			if (!canDecode(thread)) {
				Log.d("BitmapManager",
						"Thread " + thread + " is not allowed to decode.");
			} else {
				// Registering the options first lets cancelThreadDecode call requestCancelDecode
				// on this decode while it runs.
				setThreadOptions(thread, options);
				b = BitmapFactory.decodeFileDescriptor(fd, null, options);
				clearThreadOptions(thread);
			}
		}
		return b;
	}

	synchronized void clearThreadOptions(Thread thread) {
		// No entry is created here; the entry exists because setThreadOptions ran first.
		ThreadStatus status = threadStates.get(thread);
		status.options = null;
	}

	public synchronized void cancelThreadDecode(Thread thread,
			ContentResolver cr) {
		ThreadStatus status = getThreadStatus(thread);

		status.state = State.CANCEL;
		if (status.options != null) {
			status.options.requestCancelDecode();
		}

		this.notifyAll();
		try {
			synchronized (status) {
				// Re-sends both image and video cancel requests every 200 ms until getThumbnail
				// clears decoding and notifies; an interrupt ends the wait early.
				while (status.decoding) {
					MediaStore.Images.Thumbnails.cancelThumbnailRequest(cr,
							-1, thread.getId());
					MediaStore.Video.Thumbnails.cancelThumbnailRequest(cr, -1,
							thread.getId());
					status.wait(200);
				}
			}
		} catch (InterruptedException e) {
			// ignore
		}
	}

	/**
	 * A thread with no recorded status may decode, and no entry is created for it.
	 */
	public synchronized boolean canDecode(Thread thread) {
		ThreadStatus status = threadStates.get(thread);
		if (status != null) {
			return status.state != State.CANCEL;
		}
		return true;
	}

	public synchronized void allowDecode(Thread thread) {
		ThreadStatus status = getThreadStatus(thread);
		status.state = State.ALLOW;
	}

}
