/*
 * Wraps an ArrayList and reports changes to a single listener. Insertions, replacements and clears
 * run under a private lock and call the listener while holding it, while reads and sort take no
 * lock and sort sends no callback. Out-of-range positions are logged and ignored, and getItem
 * returns null for them.
 */
package com.lenovo.browser.core.ui;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ObservableList<E> {
	public int size() {
		return items.size();
	}

	public int indexOf(Object item) {
		return items.indexOf(item);
	}

	public E getItem(int position) {
		if (position < 0 || position >= size()) {
			Log.d("gyy", "NOTE:index is out of bounds!!!!!!");
			return null;
		}
		return items.get(position);
	}

	public void setItem(int position, Object item) {
		synchronized (lock) {
			if (position < 0 || position >= size()) {
				Log.d("gyy", "NOTE:index is out of bounds!!!!!!");
				return;
			}
			items.set(position, (E) item);
			if (listener != null) {
				listener.onItemChanged(position);
			}
		}
	}

	public void setListener(ModelListener listener) {
		this.listener = listener;
	}

	public void addItem(E item, int position) {
		synchronized (lock) {
			// position may equal size, which appends; append relies on this.
			if (position < 0 || position > size()) {
				Log.d("gyy", "NOTE:index is out of bounds!!!!!!");
				return;
			}
			items.add(position, item);
			if (listener != null) {
				listener.onItemInserted(position);
			}
		}
	}

	public void sort(Comparator<E> comparator) {
		Collections.sort(items, comparator);
	}

	public void clear() {
		synchronized (lock) {
			items.clear();
			if (listener != null) {
				listener.onDataCleared();
			}
		}
	}

	public void append(E item) {
		addItem(item, size());
	}

	protected ModelListener listener;
	private Object lock = new Object();
	private ArrayList<E> items = new ArrayList<E>();
	/**
	 * The only sender of onDataChanged, and nothing in this class calls it.
	 */
	public void notifyDataChanged() {
		if(listener!=null){
			listener.onDataChanged();
		}
	}

	public interface ModelListener {
		void onItemInserted(int position);

		void onItemChanged(int position);

		void onDataCleared();

		void onDataChanged();
	}
}
