/*
 * Shows a news item full screen in a NewsDetailView whose ViewPager is backed by a
 * ContentPageAdapter, and relays stream data to the page on display. showNewsDetailView marks the
 * item read in the history table and builds the view and adapter on first use, or rebinds the
 * model later. It then resets the adapter, starts a StreamSyncTask for the item's id and opens the
 * view through LeControlCenter. The task reports back through onSetJsonData because the
 * constructor registers this manager as its listener. The page lookups all resolve the current
 * page from the pager's current item through the adapter.
 */
package com.lenovo.browser.home.leftscreen_new.newsdetails;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.home.leftscreen_new.newsdetails.BackFullScreenTask;
import com.lenovo.browser.home.leftscreen_new.newsdetails.ContentPageAdapter;
import com.lenovo.browser.home.leftscreen_new.newsdetails.FullScreenCloseCallback;
import com.lenovo.browser.home.leftscreen_new.newsdetails.NewsDetailView;
import com.lenovo.browser.home.leftscreen_new.newsdetails.NewsPageItem;
import com.lenovo.browser.home.leftscreen_new.streamdata.LeLeftScreenStreamHistoryModel;
import com.lenovo.browser.home.leftscreen_new.streamdata.LeLeftScreenStreamModel;
import com.lenovo.browser.home.leftscreen_new.streamdata.StreamDataListener;
import com.lenovo.browser.home.leftscreen_new.streamdata.StreamSyncTask;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.webkit.LeWebView;

public class LeLeftScreenNewsDetailManager extends LeBasicContainer implements
		StreamDataListener {
	private NewsDetailView mContentView;
	/**
	 * This is created in the same branch as mContentView, so whenever mContentView is non-null the
	 * adapter is set too. The page lookups below rely on that.
	 */
	ContentPageAdapter mContentPageAdapter;
	public static LeLeftScreenNewsDetailManager sInstance;
	private StreamSyncTask mTask = new StreamSyncTask();

	LeLeftScreenNewsDetailManager() {
		super();
		mTask.setListener(this);
	}

	/**
	 * Restores the status bar colour and visibility first, then posts BackFullScreenTask to the UI
	 * thread with a 100 ms delay instead of running it at once.
	 */
	final void beforeBackFull() {
		StatusBarHelper.refreshStatusBarColor();
		LeControlCenter.getInstance().showStatusBar();
		LeControlCenter.getInstance().postToUiThread(new BackFullScreenTask(this), 100L);
	}

	public static LeLeftScreenNewsDetailManager getInstance() {
		if (sInstance == null) {
			synchronized (LeLeftScreenNewsDetailManager.class) {
				if (sInstance == null) {
					sInstance = new LeLeftScreenNewsDetailManager();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Drops the static reference, so the next getInstance builds a fresh manager with a new sync
	 * task and no view.
	 */
	public static void recycle() {
		if (sInstance != null) {
			sInstance = null;
		}
	}

	public LeWebView getCurrWebView() {
		LeWebView webView = null;
		if (mContentView != null) {
			int newIndex = mContentView.getViewPager().getCurrentItem();
			NewsPageItem item = mContentPageAdapter.getItem(newIndex);
			if (item != null) {
				webView = item.getWebView();
			}
		}
		return webView;
	}

	/**
	 * Defaults to true when no view exists yet or the adapter has no item for the current page.
	 */
	public boolean isCanGoBackOnImage() {
		boolean onImage = true;
		if (mContentView != null) {
			int newIndex = mContentView.getViewPager().getCurrentItem();
			NewsPageItem item = mContentPageAdapter.getItem(newIndex);
			if (item != null) {
				onImage = item.canGoBackOnImage();
			}
		}
		return onImage;
	}

	@Override
	public void onSetJsonData(int streamid, String jsonData) {
		if (mContentView != null) {
			int newIndex = mContentView.getViewPager().getCurrentItem();
			NewsPageItem item = mContentPageAdapter.getItem(newIndex);
			if (item != null) {
				item.setJsonData(streamid, jsonData);
			}
		}
	}

	public void resetCanGoBackStatus() {
		if (mContentView != null) {
			int newIndex = mContentView.getViewPager().getCurrentItem();
			NewsPageItem item = mContentPageAdapter.getItem(newIndex);
			if (item != null) {
				item.resetCanGoBack();
			}
		}
	}

	public void share(LeLeftScreenStreamModel model) {
		if (model == null) {
			return ;
		}
		String url = model.mUrl;
		String title = model.mTitle;
		if (url != null && title != null) {
			LeShareManager.getInstance().share(title, url, null);
		}
	}

	public void showNewsDetailView(LeLeftScreenStreamModel model) {
		if (model == null) {
			return ;
		}

		// History is written only on the first open of this model object, so reopening the same
		// object inserts no second row.
		if (model.mHasRead == false) {
			model.mHasRead = true;
			LeLeftScreenStreamHistoryModel.insertHistory(model.mId);
		}

		if (mContentView == null) {
			mContentView = new NewsDetailView(sContext, model);

			mContentPageAdapter = new ContentPageAdapter(LeControlCenter.getInstance().getFragmentManager());
			mContentView.getViewPager().setAdapter(mContentPageAdapter);
		} else {
			mContentView.setModel(model);
			mContentView.requestLayout();
		}

		// Clearing before setModel keeps the pages of a previously shown item out of the pager.
		mContentPageAdapter.clearItems();
		mContentPageAdapter.setModel(model);
		mTask.syncStream(model.mId);
		FullScreenCloseCallback closeCallback = new FullScreenCloseCallback(this);
		LeControlCenter.getInstance().showFullScreen(mContentView,closeCallback, true,null);

		// This comes after showFullScreen, so every shown item starts on the first page, even when
		// the view is reused.
		mContentView.getViewPager().setCurrentItem(0);
	}
}
