/*
 * Frame that hosts a popup's views and dismisses the popup on any touch-down that reaches its own
 * onTouchEvent. Dismissal notifies the listener first. It then clears animations and releases
 * PopupMenuItems children, removes every child and hides the layout. The first child, if any, is
 * treated as the pop content.
 */
package com.lenovo.browser.core.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class LePopMenuLayout extends FrameLayout implements LeThemable {
	protected LePopMenuLayout$LePopMenuLayoutListener listener;
	
	public void dismiss(){
		if(listener != null){
			listener.onPopMenuDismissed();
		}
		// This must run before removeAllViews, because it walks the children that are still
		// attached.
		clearChildren();
		removeAllViews();
		setVisibility(INVISIBLE);
	}
	
	protected void clearChildren(){
        for(int i = 0; i < getChildCount(); i++){
        	getChildAt(i).clearAnimation();
            
        	if(getChildAt(i) instanceof PopupMenuItems){
                ((PopupMenuItems)getChildAt(i)).release();
                getChildAt(i).destroyDrawingCache();
        	}
        }
    }
	
	public View getPopContent(){
		return getChildCount() != 0 ? getChildAt(0) : null;
	}

	@Override
	public void onThemeChanged() {
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// This only sees touches that no child consumed, so taps on the menu itself do not
			// dismiss it here.
			dismiss();
			break;
		}
		return super.onTouchEvent(event);
	}
	
	public void setPopMenuLayoutListener(
			LePopMenuLayout$LePopMenuLayoutListener listener) {
		this.listener = listener;
	}
	
	protected LePopMenuLayout(Context context) {
		super(context);
	}


}
