/*
 * Provides a BaseWindow that hosts the user home view and pairs itself with a LeUserHomeWrapper.
 * It creates a HomeContentView bound to this window. It refuses window switching and plain task
 * consumption. consumeTaskFlag still runs an action that carries either a wrapper, which is
 * resumed and made the current mode, or a runnable. createUserHomeView must run before
 * getUserHomeView returns a view. Each draw fills the canvas with the theme background color.
 */
package com.lenovo.browser.usercenter;

import android.content.Context;
import android.graphics.Canvas;

import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.window.BaseWindow;
import com.lenovo.browser.window.HomeContentView;
import com.lenovo.browser.window.LeWindowWrapper;
import com.lenovo.browser.window.WindowAction;

public class UserHomeWindow extends BaseWindow {

	private LeUserHomeView userHomeView;
	
	public UserHomeWindow(Context context, boolean flagAware, boolean animation) {
		super(context, flagAware,null, true);
	}

	@Override
	public LeWindowWrapper createWrapper(LeWindowWrapper parent) {
		return new LeUserHomeWrapper(this, new WindowAction());
	}
	
	/************************* View层 ****************************/
	
	@Override
	protected HomeContentView createContentView(Context context, Object extra) {
		HomeContentView contentView = new HomeContentView(context);
		contentView.setWindow(this);
		// The view id is the absolute value of the content view's hash code.
		contentView.setId(Math.abs(contentView.hashCode()));
		return contentView;
	}

	@Override
	protected void layoutContent() {
		super.layoutContent();
	}

	@Override
	protected void measureContent(int widthSize, int heightSize) {
		super.measureContent(widthSize, heightSize);
	}

	@Override
	protected boolean canSwitch(boolean restore) {
		return false;
	}

	@Override
	protected boolean consumeTaskFlags(WindowAction action, boolean hasLock,
			boolean fromInput) {
		return false;
	}

	@Override
	public boolean consumeTask(WindowAction action) {
		return false;
	}

	@Override
	public boolean consumeTaskFlag(WindowAction action, boolean hasLock) {
		// An action with neither a wrapper nor a runnable is rejected with no side effects.
		if (!consumeTaskOnly(action)) {
			return false;
		} else {
			LeWindowWrapper wrapper = action.getWrapper();
			// When both a wrapper and a runnable are present, the wrapper wins and the runnable is
			// not run.
			if (wrapper != null) {
				LeWindowWrapper home = windowWrapper;
				// The result of resuming the wrapper is what the window manager switches to.
				LeWindowWrapper.sWindowManager.changeMode(wrapper.resume(), true);
			} else {
				action.getRunnable().run();
			}
			return true;
		}
	}

	@Override
	public boolean consumeTaskOnly(WindowAction action) {
		return action.getWrapper() != null || action.getRunnable() != null;
	}

	@Override
	public boolean isFullscreenLocked() {
		return LeCustomManager.getInstance().refreshInHome();
	}

	@Override
	public void clearContent() {
		super.clearContent();
	}

	public void createUserHomeView(){
		userHomeView=new LeUserHomeView(getContext(), getContentView());
		userHomeView.addToParent();
	}
	
	public LeUserHomeView getUserHomeView(){
		// Returns null unless the content view holds exactly one child. That happens before
		// createUserHomeView adds the view, and also whenever any extra child is present.
		if(contentView!=null && contentView.getChildCount()==1){
			return userHomeView;
		}else{
			return null;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Painted after the superclass draw, so the theme color covers the whole canvas.
		canvas.drawColor(LeThemeOldApi.getBgColor());
	}

	@Override
	public BaseWindow showBars() {
		super.showBars();
		
		return this;
	}
}
