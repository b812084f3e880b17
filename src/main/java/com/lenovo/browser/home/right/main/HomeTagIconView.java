package com.lenovo.browser.home.right.main;

import android.content.Context;

import com.lenovo.browser.center.LeEventCenter;

/**
 * Grid item whose tag number comes from a shared static value updated by event 109.
 */
public class HomeTagIconView extends MainPageGridItem {
	/**
	 * Static, so every instance shows the same count, including ones created later.
	 */
	protected static int tagNumValue = 0;

	/** Registered only while the view is attached, so a discarded view is not kept by the event center. */
	private final LeEventCenter.EventListener eventObserver;

	public HomeTagIconView(Context context) {
		super(context);
		eventObserver = new LeEventCenter.EventListener() {
			
			@Override
			public void onEventRecieved(int what, Object arg) {
				// event 109 carries the new tag number
				if(what == 109) {
					// The shared value is always stored, but only views that receive the event
					// redraw with it, and only when store tags are enabled.
					if ( (arg != null)&&(arg instanceof Integer)) {
						tagNumValue = (Integer) arg;
						if(LeMainPageManager.getInstance().getIsShowLeStoreTag()){
							setTagNum(tagNumValue);
						}
					}
				}
			}
		};
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		LeEventCenter.getInstance().registerObserver(eventObserver, 109);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LeEventCenter.getInstance().unregisterObserver(eventObserver, 109);
	}

	@Override
	protected int getTagNum() {
		return tagNumValue;
	}
}
