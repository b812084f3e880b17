/*
 * Keeps ordered navigation entries with a current and a last index, both -1 while empty, and
 * limits how many entries hold a live MultiView. Appending drops entries after the current one and
 * may destroy one old view. Navigating restores a destroyed view through ViewPool, slides the
 * Gallery and moves the foreground. append does not move the current index, so naviTo must follow
 * to show the new entry.
 */
package com.lenovo.webkit.implementation.multiview;

import android.util.Log;
import android.view.View;

import com.lenovo.webkit.basic.IHook;

import java.util.ArrayList;
import java.util.Iterator;

public class HistoryList {

	private final static int EMPTY_IDX = -1;

	/**
	 * Cap on live views; checkRecycle starts destroying once mCurrentViewSize reaches it.
	 */
	private static final int MOST_SIZE_OF_WEBVIEW = 6;
	private int mCurrentViewSize = 0;

	private Gallery mGallery;
	private ArrayList mListImpl;

	private int mLastIdx;
	private int mCurrIdx;
	private ViewPool mViewPool;

	public HistoryList(ViewPool viewPool) {
		mListImpl = new ArrayList();
		mLastIdx = EMPTY_IDX;
		mCurrIdx = EMPTY_IDX;
		mViewPool = viewPool;
		mCurrentViewSize = 0;
	}

	private void checkRecycle() {
		if (mListImpl == null) {
			return;
		}
		if (mCurrentViewSize < MOST_SIZE_OF_WEBVIEW) {
			return;
		}
		int count = mListImpl.size();
		// Scans only the oldest count - 5 entries; with 8 entries that is indices 0 to 2. At most
		// one view, the first with neither back nor forward history, is destroyed per call.
		for (int i = 0; i < count - MOST_SIZE_OF_WEBVIEW + 1; i++) {
			HistoryItem item = (HistoryItem) mListImpl.get(i);
			MultiView view = item.getMultiView();
			if (view != null) {
				if (!view.canGoBack() && !view.canGoForward()) {
					ViewPool.destoryMultiView(view);
					item.setMultiView(null);
					mCurrentViewSize--;
					Log.v("jdoe MultiView", "recycle view " + item.getUrl());
					return;
				}
			}
		}
	}

	private final View getHistoryItemAssociateView(HistoryItem item) {
		return (item == null) ? null : item.getMultiView();
	}

	private int syncSizeOfMultiView() {
		int a = 0;
		Iterator it = mListImpl.iterator();
		while (it.hasNext()) {
			HistoryItem item = (HistoryItem) it.next();
			if (item.getMultiView() != null) {
				a++;
			}
		}
		mCurrentViewSize = a;
		return a;
	}

	public void append(HistoryItem item) {
		// Example: current 1, last 4 removes entries 2 to 4 before adding, so the new entry lands
		// at index 2.
		if (mCurrIdx != EMPTY_IDX && mCurrIdx < mLastIdx) {
			// truncate history diff //
			truncate(mCurrIdx + 1);
		}
		checkRecycle();
		mListImpl.add(item);
		if (item.getMultiView() != null)
			mCurrentViewSize++;
		mLastIdx = mListImpl.size() - 1;
	}

	public boolean canGo(int step) {
		if (step > 0) {
			// Only one step is checked whatever the magnitude; zero counts as backward.
			return mCurrIdx + 1 < mListImpl.size();
		} else {
			return mCurrIdx - 1 >= 0;
		}
	}

	public HistoryItem current() {
		if (mCurrIdx != EMPTY_IDX && mListImpl.size() > 0) {
			return (HistoryItem) mListImpl.get(mCurrIdx);
		} else {
			return null;
		}
	}

	public HistoryItem end() {
		return (HistoryItem) mListImpl.get(mLastIdx);
	}

	public boolean find(HistoryItem item) {
		return mListImpl.contains(item);
	}

	public void foreach(IHook cb) {
		for (int i = 0; i <= mLastIdx; ++i) {
			cb.done(mListImpl.get(i));
		}
	}

	public HistoryItem getItem(int idx) {
		if (mLastIdx != EMPTY_IDX) {
			return (HistoryItem) mListImpl.get(idx);
		} else {
			return null;
		}
	}

	public HistoryItem getNextItem() {
		if (mLastIdx != EMPTY_IDX && mCurrIdx + 1 < mListImpl.size()) {
			return (HistoryItem) mListImpl.get(mCurrIdx + 1);
		} else {
			return null;
		}
	}

	public HistoryItem getPrevItem() {
		if (mLastIdx != EMPTY_IDX && mCurrIdx - 1 >= 0) {
			return (HistoryItem) mListImpl.get(mCurrIdx - 1);
		} else {
			return null;
		}
	}

	public HistoryItem head() {
		if (mLastIdx != EMPTY_IDX) {
			return (HistoryItem) mListImpl.get(0);
		} else {
			return null;
		}
	}

	public boolean naviTo(HistoryItem item) {
		boolean isReloaded = false;
		if (!find(item)) {
			throw new RuntimeException("Unknow item");
		}
		int idx = mListImpl.indexOf(item);
		if (mCurrIdx != mListImpl.indexOf(item)) {
			// A null view means checkRecycle destroyed it; the restored view is counted, and the
			// true return tells the caller to reload its URL.
			boolean isReload = item.getMultiView() == null && mViewPool != null;
			if (isReload) {
				mViewPool.restoreMultiView(item);
				if (item.getMultiView() != null)
					mCurrentViewSize++;
				isReloaded = true;
			}
			if (null != mGallery) {
				// On the first navigation, getNextItem with current at -1 returns entry 0, the
				// target itself, so it is shown without a slide.
				if (mCurrIdx == EMPTY_IDX && idx == 0) {
					mGallery.firstLayout(getHistoryItemAssociateView(getNextItem()));
				} else {
					// Neighbors come from the old current index, so a one-step move passes the
					// target as prev or next; LEFT means moving backward.
					mGallery.startScrollToIdx(
							mCurrIdx > idx ? Gallery.TOWARD.LEFT : Gallery.TOWARD.RIGHT,
							getHistoryItemAssociateView(getPrevItem()),
							getHistoryItemAssociateView(current()),
							getHistoryItemAssociateView(getNextItem()));
					((HistoryItem) mListImpl.get(mCurrIdx)).getMultiView().onBackGround();
				}
			}
			mCurrIdx = idx;
			((HistoryItem) mListImpl.get(mCurrIdx)).getMultiView().onForeGround();
		}
		return isReloaded;
	}

	public boolean next() {
		boolean isLoadNext = false;
		int currProgress = 0;
		if ((mCurrIdx + 1) < mListImpl.size()) {
			currProgress = current().getMultiView().getCurrProgress();
			current().getMultiView().stopLoading();

			// A load between 0 and 100 that was just stopped is reported to the event client as
			// 100.
			if (currProgress > 0 && currProgress < 100) {
				mViewPool.getEventClient().onProgressChange(mViewPool.getMdWebView(), 100);
			}

			isLoadNext = naviTo((HistoryItem) mListImpl.get(mCurrIdx + 1));
			if (isLoadNext) {
				current().getMultiView().loadUrl(current().getUrl());
			} else if (currProgress == 0 || currProgress == 100) {
				current().getMultiView().setNeedShowProgress(false);
			}
		}
		return isLoadNext;
	}

	public boolean prev() {
		boolean isLoadPrev = false;
		int currProgress = 0;
		if ((mCurrIdx - 1) >= 0) {
			currProgress = current().getMultiView().getCurrProgress();
			current().getMultiView().stopLoading();

			if (currProgress > 0 && currProgress < 100) {
				mViewPool.getEventClient().onProgressChange(mViewPool.getMdWebView(), 100);
			}

			isLoadPrev = naviTo((HistoryItem) mListImpl.get(mCurrIdx - 1));
			if (isLoadPrev) {
				current().getMultiView().loadUrl(current().getUrl());
			} else if (currProgress == 0 || currProgress == 100) {
				current().getMultiView().setNeedShowProgress(false);
			}
		}
		return isLoadPrev;
	}

	public void removeLast() {
		if (mLastIdx != EMPTY_IDX) {
			HistoryItem item = (HistoryItem) mListImpl.remove(mLastIdx--);
			// syncSizeOfMultiView recounts the live views of the remaining entries.
			syncSizeOfMultiView();
			item.destory();
		}
	}

	public void setGallery(Gallery gallery) {
		mGallery = gallery;
	}

	public int size() {
		return mListImpl.size();
	}

	public void truncate(int idx) {
		int i;
		// Removes from the end down to idx, destroying each view first; last 4 and idx 2 removes
		// three entries and leaves mLastIdx at 1.
		for (i = mLastIdx; i >= idx; --i) {
			ViewPool.destoryMultiView(end().getMultiView());
			removeLast();
		}
		mLastIdx = i;
	}
}
