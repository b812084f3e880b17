/*
 * Web view subclass that reports each touch event and scroll change to its AWebView parent before
 * doing the superclass handling. The parent's touch result is ignored, and the superclass result
 * is returned.
 */
package com.lenovo.webkit.implementation.mercury;

import android.content.Context;
import android.view.MotionEvent;

import com.melsaro.webkit.WebView;

class ASysWebView extends WebView {
	private AWebView mParent;
	
	public ASysWebView(Context context, AWebView androidView){
		super(context);
		mParent = androidView;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		mParent.dispatchTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}	
	
	@Override
	public void onScrollChanged(int l,int t,int oldl,int oldt){
		mParent.onScrollChanged(l, t, oldl, oldt);
		super.onScrollChanged(l, t, oldl, oldt);
	}	

}
