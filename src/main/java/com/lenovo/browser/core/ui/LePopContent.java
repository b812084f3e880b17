package com.lenovo.browser.core.ui;

import android.content.Context;

/**
 * Base for popup content; size comes from measured dimensions, so values are valid only after a
 * measure pass.
 */
public class LePopContent extends LeView{
	protected LePopContent$PopCallbak popCallback;

	@Override
	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
	}
	
	/**
	 * Returns full height of the content.
	 */
	public int getContentHeight(){
		return getMeasuredHeight();
	}
	
	/**
	 * Returns full width of the content.
	 */
	public int getContentWidth(){
		return getMeasuredWidth();
	}
	
	public LePopContent(Context context) {
		super(context);
	}

}
