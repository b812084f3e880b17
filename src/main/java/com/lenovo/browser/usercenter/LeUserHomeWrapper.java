/*
 * Wraps the user home window for the window manager. A back press goes through goBack to the
 * LeUserHomeView's own back handling, and reports false when the window or its view is absent.
 * canGoBack returns false. switchToHome asks the window manager to go straight to home and clears
 * the model's cancelable flag.
 */
package com.lenovo.browser.usercenter;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.window.BaseWindow;
import com.lenovo.browser.window.LeWindowWrapper;
import com.lenovo.browser.window.WindowAction;

public class LeUserHomeWrapper extends LeWindowWrapper {

	public LeUserHomeWrapper(BaseWindow w, WindowAction action) {
		super(w, action);
	}
	
	public UserHomeWindow getUserHomeWindow(){
		// The cast assumes the wrapped window is a UserHomeWindow; any other window type throws
		// ClassCastException.
		return (UserHomeWindow) mWindow;
	}

	@Override
	public void release() {
		
	}

	@Override
	public boolean canGoBack() {
		return false;
	}
	
	/**
	 * 按back键走的逻辑
	 */
	@Override
	public boolean onBackPressed() {
		return goBack(false, false);
	}

	@Override
	public boolean goBack(Boolean onlyLoadUrl, boolean isMyCenter, boolean animation) {
		UserHomeWindow uhw = (UserHomeWindow) getWindow();
		if(uhw==null){
			return false;
		}
		// getUserHomeView returns null until the view exists as the content view's only child, so
		// back is unhandled in that case.
		LeUserHomeView mView = uhw.getUserHomeView();
		if(mView!=null){
			return mView.handleBack();
		}else{
			return false;
		}
	}
	
	public void switchToHome(boolean back){
		LeControlCenter.getInstance().getWindowManager().changeDirectToHome(back);
		// The flag is cleared only when a model exists and is currently cancelable.
		if(getModel()!=null && getModel().isCancelable()){
			getModel().setCancelable(false);
		}
	}

}
