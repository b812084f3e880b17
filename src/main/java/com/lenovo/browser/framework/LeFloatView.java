/*
 * Hosts floating child views, each paired with a callback that positions it, may supply an entry
 * animation and hears when it is added and removed. addFloatView records the callback in a shared
 * map that onLayout reads to place every child. removeFloatView drops the map entry at once but
 * posts the actual view removal to the main looper.
 */
package com.lenovo.browser.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;

import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.LeView;

import java.util.HashMap;
import java.util.Map;

public class LeFloatView extends LeView {

	private Handler handler = new Handler(Looper.getMainLooper());
	private int layoutX;
	private int layoutY;
	/**
	 * Maps each child view to its callback; a null callback is stored too, and that child then
	 * gets no position of its own.
	 */
	private Map callbacks = new HashMap();
	
	public LeFloatView(Context context) {
		super(context);
		
		setContentDescription("float view");
	}
	
	public void reset() {

	}
	
	public void removeFloatView(View view) {
		if (handler != null) {
			// The view itself is the message token, so a later addFloatView for the same view can
			// cancel this queued removal.
			handler.postAtTime(new LeFloatViewRemover(this, view), view, SystemClock.uptimeMillis());
		}
		LeFloatView$LeFloatCallback listener = (LeFloatView$LeFloatCallback)callbacks.remove(view);
		if (listener != null)
			listener.onFloatRemoved(this);
	}
	
	public void addFloatView(View view, LeFloatView$LeFloatCallback listener) {
		if (handler != null)
			handler.removeCallbacksAndMessages(view);
		ViewUtils.detachFromParent(view);
		addView(view);
		Animation animation = null;
		if (listener != null)
			animation = listener.onFloatAnimate(this);
		if (animation != null)
			view.startAnimation(animation);
		callbacks.put(view, listener);
		if (listener != null)
			listener.onFloatAdded(this);
	}
	
	public int getLayoutX() {
		return layoutX;
	}
	
	public int getLayoutY() {
		return layoutY;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int y = 0;
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			
			// A child without a callback reuses the previous child's x and y, or 0,0 if no earlier
			// child had one.
			LeFloatView$LeFloatCallback listener = (LeFloatView$LeFloatCallback)callbacks.get(view);
			if (listener != null) {
				x = listener.computeLayoutX(this);
				y = listener.computeLayoutY(this);
			}
			
			view.layout(x, y, view.getMeasuredWidth() + x, view.getMeasuredHeight() + y);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);

			view.measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Every child gets the parent's own specs, and this view takes exactly the spec sizes.
		setMeasuredDimension(
				android.view.View.MeasureSpec.getSize(widthMeasureSpec), 
				android.view.View.MeasureSpec.getSize(heightMeasureSpec)
		);
	}
	
}
