package com.lenovo.browser.core.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The items of a list view, telling its listener of each change. */
public class LeListViewModel {

	public interface LeListViewModelListener {
		void onItemAdded(int pos);

		void onItemRemoved(int pos);

		void onItemsChanged();

		void onItemsCleared();
	}

	private final List<Object> mItems = new ArrayList<Object>();
	private LeListViewModelListener mListener;

	public void setListener(LeListViewModelListener listener) {
		mListener = listener;
	}

	public int getCount() {
		return mItems.size();
	}

	/** The item at the position, or null out of range. */
	public Object getItem(int position) {
		if (position < 0 || position >= mItems.size()) {
			return null;
		}
		return mItems.get(position);
	}

	public void addItem(Object item) {
		mItems.add(item);
		if (mListener != null) {
			mListener.onItemAdded(mItems.size() - 1);
		}
	}

	/** Puts the item in the place of the one at the position. */
	public void replaceItem(int position, Object item) {
		mItems.set(position, item);
		if (mListener != null) {
			mListener.onItemsChanged();
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public void sort(Comparator comparator) {
		Collections.sort(mItems, comparator);
		if (mListener != null) {
			mListener.onItemsChanged();
		}
	}

	public void clear() {
		mItems.clear();
		if (mListener != null) {
			mListener.onItemsCleared();
		}
	}

	public void notifyDataChanged() {
		if (mListener != null) {
			mListener.onItemsChanged();
		}
	}

	/** Empties the model and forgets its listener. */
	public void release() {
		mItems.clear();
		mListener = null;
	}
}
