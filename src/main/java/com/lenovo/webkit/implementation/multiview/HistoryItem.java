/*
 * Records one navigation entry: its URL, the MultiView that shows it (null once the view has been
 * destroyed for reuse), and a listener told when the entry is destroyed or its view recycled.
 */
package com.lenovo.webkit.implementation.multiview;

public class HistoryItem {

	public static class NavigationType {
		boolean manuallyReload;

		boolean navigationGo;
		boolean userClick;

		/*
		 * user click hyper link, operation go(idx)/reload, invisible loadurl
		 * operation user reload;
		 */
	}

	public static interface HtListener {

		void onBeforeViewRecycle();

		void onDestory();

		void onViewRecycled();
	}

	private NavigationType mNaviType;
	private HtListener mListener;

	private String mUrl;
	private MultiView mAssociateView;

	HistoryItem() {
		this(null);
	}

	HistoryItem(HtListener listener) {
		mListener = listener;
	}

	public HistoryItem(String url, HtListener listener, MultiView view) {
		this(listener);
		mUrl = url;
		mAssociateView = view;
	}

	public void destory() {
		if (null != mListener) {
			mListener.onDestory();
		}
	}

	public MultiView getMultiView() {
		return mAssociateView;
	}

	public String getUrl() {
		return mUrl;
	}

	/**
	 * Calls onBeforeViewRecycle then onViewRecycled back to back; the associated view is not
	 * changed here.
	 */
	public void recycleView() {
		if (null != mListener) {
			mListener.onBeforeViewRecycle();
		}
		if (null != mListener) {
			mListener.onViewRecycled();
		}
	}

	public void setMultiView(MultiView view) {
		mAssociateView = view;
	}

}
