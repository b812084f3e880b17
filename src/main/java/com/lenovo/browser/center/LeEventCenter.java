package com.lenovo.browser.center;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Events between the parts: a listener registers for an event id and receives every broadcast
 * of it, on the UI thread, in the order of registration.
 */
public class LeEventCenter {

	public interface EventListener {
		void onEventRecieved(int eventId, Object data);
	}

	private static LeEventCenter sInstance;

	private final Object mLock = new Object();
	private final android.util.SparseArray<List<EventListener>> mObservers = new android.util.SparseArray<List<EventListener>>();
	private Handler mHandler;

	private LeEventCenter() {
	}

	public static synchronized LeEventCenter getInstance() {
		if (sInstance == null) {
			sInstance = new LeEventCenter();
		}
		return sInstance;
	}

	public void registerObserver(EventListener listener, int eventId) {
		if (listener == null) {
			return;
		}
		synchronized (mLock) {
			List<EventListener> list = mObservers.get(eventId);
			if (list == null) {
				list = new ArrayList<EventListener>();
				mObservers.put(eventId, list);
			}
			if (!list.contains(listener)) {
				list.add(listener);
			}
		}
	}

	public void unregisterObserver(EventListener listener, int eventId) {
		synchronized (mLock) {
			List<EventListener> list = mObservers.get(eventId);
			if (list != null) {
				list.remove(listener);
			}
		}
	}

	public void broadcastEvent(int eventId) {
		broadcastEvent(eventId, null);
	}

	/** Dispatches at once on the UI thread; from another thread it is posted to the UI thread. */
	public void broadcastEvent(final int eventId, final Object data) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			dispatch(eventId, data);
		} else {
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					dispatch(eventId, data);
				}
			});
		}
	}

	public void broadcastEventDelayed(final int eventId, long delayMs) {
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dispatch(eventId, null);
			}
		}, delayMs);
	}

	private void dispatch(int eventId, Object data) {
		List<EventListener> copy;
		synchronized (mLock) {
			List<EventListener> list = mObservers.get(eventId);
			if (list == null || list.isEmpty()) {
				return;
			}
			copy = new ArrayList<EventListener>(list);
		}
		for (EventListener listener : copy) {
			listener.onEventRecieved(eventId, data);
		}
	}

	private synchronized Handler getHandler() {
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper());
		}
		return mHandler;
	}
}
