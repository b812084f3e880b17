package com.lenovo.browser.core.ui;

import android.content.Context;

/**
 * Base for popup content; size comes from measured dimensions, so values are valid only after a
 * measure pass.
 */
public class LePopContent extends LeView{
	protected LePopContent$PopCallbak popCallback;

	@Override
	protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2,
			int paramInt3, int paramInt4) {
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
