/*
 * Wraps one AndroidView and exposes it through four facet objects for navigation, UI, features and
 * lifecycle. Each facet is an inner class whose methods forward to mWebView, or to the web view
 * that getWebView or getLeWebView returns from it. The constructor gives each instance a token
 * from a class-wide counter, builds the AndroidView with the event client, and then creates the
 * facets. Every facet reads the shared mWebView at call time, so a view created later by
 * getAndroidView is seen by all of them. The lifecycle facet pairs page pause and resume with
 * calls into the video manager.
 */
package com.lenovo.webkit.implementation.mercury;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;

import com.lenovo.webkit.basic.IEventClient;
import com.lenovo.webkit.basic.IFeatureControl;
import com.lenovo.webkit.basic.IHook;
import com.lenovo.webkit.basic.ILifeControl;
import com.lenovo.webkit.basic.INaviControl;
import com.lenovo.webkit.basic.IUIComponent;
import com.lenovo.webkit.basic.IWebView;
import com.lenovo.webkit.utils.UIUtils;
import com.lenovo.webkit.utils.WVLog;
import com.lenovo.webkit.video.MeVideoManager;

/**
 * 基于Mercury内核的IWebView实现,将webview相关的操作转发给内部的AndroidView
 */
public class ADWebView implements IWebView{
	/**
	 * Constant string returned by version().
	 */
	public static final String Version = "ap-1.0";
	/**
	 * Class-wide counter shared by all instances; it is only changed inside the ADWebView.class
	 * lock, so the first instance gets token 1, the second gets 2, and so on.
	 */
	private static int sToken = 0;
	/**
	 * Per-instance token, written into the create and release log lines and returned by myToken().
	 */
	private int mToken = 0;
	
	/**
	 * The single view that all four facets forward to; it is replaced only in getAndroidView when
	 * it is null.
	 */
	private AndroidView mWebView;
	private INaviControl mNaviControlImpl;
	private UIComponentImpl mUIComponentImpl;
	private FeatureControlImpl mFeatureControlImpl;
	private LifeImpl mLifeCImpl;
	
	public ADWebView(Context ctx,IEventClient client, boolean isPrivateBrowsing){
		// Incrementing and reading under the class lock keeps two constructors on different
		// threads from taking the same token.
		synchronized(ADWebView.class){
			this.mToken = ++sToken;
		}
		WVLog.d(4, "ADWebView-" + this.mToken + " create");
		// The AndroidView receives this wrapper and the event client, so the client is in place
		// before any facet is used.
		mWebView = new AndroidView(ctx, this,client, isPrivateBrowsing);
		// Each facet is created once, so every as*() call returns the same instance.
		mNaviControlImpl = new NaviControlImpl();
		mUIComponentImpl = new UIComponentImpl();
		mFeatureControlImpl = new FeatureControlImpl();
		mLifeCImpl = new LifeImpl();
	}
	
	@Override
	public IFeatureControl asFeatureControl() {
		return mFeatureControlImpl;
	}

	@Override
	public ILifeControl asLifeControl() {
		return mLifeCImpl;
	}

	@Override
	public INaviControl asNaviControl() {
		return mNaviControlImpl;
	}

	@Override
	public IUIComponent asUIComponent() {
		return mUIComponentImpl;
	}
	
	@Override
	public void setEventClient(IEventClient client) {
		// The event client can only be swapped once a view exists; otherwise this throws at once
		// instead of failing later inside the view.
		if(mWebView == null)
			throw new RuntimeException("no webimplment, call getView before");
		mWebView.buildListener(client);
	}
	
	@Override
	public Object shitcast() {
		// Hands out the inner AndroidView as an Object; AEventClientHub.onCreateWindow casts the
		// result back to AndroidView.
		return mWebView;
	}
	
	@Override
	public String version() {
		return Version;
	}
	
	
	/**
	 * Navigation facet; most methods call the AndroidView, and some go one level down through
	 * getWebView().
	 */
	private class NaviControlImpl implements INaviControl{

		@Override
		public void loadUrl(String url) {
			mWebView.loadUrl(url);
		}

		@Override
		public void postUrl(String url, byte[] data) {
			mWebView.postUrl(url, data);
		}

		@Override
		public void reload() {
			mWebView.reload();
		}

		@Override
		public void stopLoading() {
			mWebView.stopLoading();
		}
		
		@Override
		public void destroy() {
			mWebView.destroy();
		}

		@Override
		public int getTouchMode() {
			return mWebView.getTouchMode();
		}
		
		@Override
		public String getTitle() {
			// Title, progress and URL come from the AndroidView's getCurr* accessors rather than
			// from the inner web view.
			return mWebView.getCurrTitle();
		}

		@Override
		public int getProgress() {
			return mWebView.getCurrProgress();
		}

		@Override
		public String getUrl() {
			return mWebView.getCurrUrl();
		}

		@Override
		public void goback() {
			mWebView.goBack();
		}

		@Override
		public void goforward() {
			mWebView.goForward();
		}

		@Override
		public boolean canGoback() {
			return mWebView.canGoBack();
		}

		@Override
		public boolean canGoforward() {
			return mWebView.canGoForward();
		}

		@Override
		public boolean canGo(int steps) {
			UIUtils.noimplement();
			return false;
		}

		@Override
		public void clearHistory() {
			mWebView.getWebView().clearHistory();
		}

		@Override
		public Object copyBackForwardList() {
			return mWebView.copyBackForwardList();
		}

		@Override
		public boolean isMobilePage() {
			// Always reports a mobile page, whatever is loaded.
			return true;
		}
		
		@Override
		public void testLoadInterface(String url) {
			// Behaves exactly like loadUrl.
			mWebView.loadUrl(url);
		}
		
		@Override
		public boolean isReady() {
			return mWebView.isReady();
		}

		@Override
		public void loadDataWithBaseURL(String baseUrl, String data,
				String mimeType, String encoding, String failUrl) {
			mWebView.getWebView().loadDataWithBaseURL(baseUrl, data, mimeType, encoding, failUrl);
		}

		@Override
		public void removeJSInterface(String interfaceName) {
			mWebView.removeJSInterface(interfaceName);
		}

		@Override
		public void addJSInterface(Object interfaceContext,String interfaceName) {
			mWebView.addJSInterface(interfaceContext, interfaceName);
		}

		@Override
		public boolean isInSelectionMode() {
			return mWebView.getWebView().isInSelectionMode();
		}

		@Override
		public void performSelectionAction(int id) {
			mWebView.getWebView().performSelectionAction(id);
		}

		@Override
		public void setEnableAutoHideTopControl(boolean enable) {
			mWebView.getWebView().setEnableAutoHideTopControl(enable);
		}

		@Override
		public void setTopControlHeight(int height) {
			mWebView.getWebView().setTopControlHeight(height);			
		}

		@Override
		public void updateTopControlState(boolean showTopControl,
				boolean showBottomControl, boolean updateSnapshot) {
			mWebView.getWebView().updateTopControlsState(showTopControl, showBottomControl, updateSnapshot);
		}

		@Override
		public void updateTopControlSnapBitmap(Object snapBitmap) {
			mWebView.getWebView().updateTopControlSnapBitmap(snapBitmap);
		}

		@Override
		public void setEnableFullscreenPlayer(boolean enable) {
		}

		@Override
		public void evaluateJavascript(String jscode,ValueCallback<String> callback) {
			mWebView.evaluateJavascript(jscode,callback);			
		}

		@Override
		public boolean isFullscreen() {
			return mWebView.isFullscreen();
		}

		@Override
		public void exitFullscreen() {
			mWebView.exitFullscreen();			
		}

		@Override
		public void showScreenshot(boolean isTopControl,final Runnable callback) {
			mWebView.showScreenshot(isTopControl,callback);			
		}

		@Override
		public int getViewScrollYRange() {
			// Scroll range and position use getLeWebView(), a different accessor from the
			// getWebView() used by the selection methods.
			return mWebView.getLeWebView().getViewScrollYRange();			
		}
		
		@Override
		public int getViewScrollY() {
			return mWebView.getLeWebView().getViewScrollY();			
		}
		
		@Override
		public String getSelectionText() {
			return mWebView.getWebView().getSelectionText();
		}
		
		@Override
		public void exitSeletionMode() {
			mWebView.getWebView().exitSelectionMode();			
		}

		@Override
		public void selectExpandOnCurrentHandle() {
			mWebView.getWebView().selectExpandOnCurrentHandle();			
		}

		@Override
		public void selectExpandOnLastTouchPos() {
			mWebView.getWebView().selectExpandOnLastTouchPos();			
		}

		@Override
		public void advanceEditableFocus() {
			mWebView.advanceEditableFocus();			
		}

		@Override
		public void backEditableFocus() {
			mWebView.backEditableFocus();			
		}

		@Override
		public void canAdvanceEditableFocus(ValueCallback<Boolean> callback) {
			mWebView.canAdvanceEditableFocus(callback);			
		}

		@Override
		public void canBackEditableFocus(ValueCallback<Boolean> callback) {
			mWebView.canBackEditableFocus(callback);			
		}
		
		@Override		
		public void showScreenshot2(boolean topControl,ValueCallback<Uri> callback) {
			mWebView.getWebView().showScreenShot(topControl,callback);			
		}
		
		@Override
		public void evaluateJavascriptInIsolatedWorld(String script,ValueCallback<String> callback,int worldId) {
			mWebView.evaluateJavascriptInIsolatedWorld(script,callback,worldId);	
		}
	}

	
	/**
	 * UI facet; attach and detach do nothing, and the query methods return null or 0 while no view
	 * exists.
	 */
	private class UIComponentImpl implements IUIComponent{

		@Override
		public void attach() {
		}

		@Override
		public void detach() {
		}

		@Override
		public View getRealView() {
			if(mWebView == null)
				return null;
			return mWebView.getWebView();
		}

		@Override
		public View getAndroidView(Context ctx) {
			// The view is created lazily here only when none exists; in that case a context is
			// required, and the new view gets no event client and is not private.
			if(mWebView == null){
				if(ctx == null)
					throw new RuntimeException("context is null");
				mWebView = new AndroidView(ctx, ADWebView.this,null, false);
			}
			// When a view already exists it is returned without using ctx, which is why
			// getAndroidView(null) works for a window built by the constructor.
			return mWebView;
		
		}

		@Override
		public float getScale() {
			// A scale of 0 means there is no view yet, not a real zoom level.
			if(mWebView == null)
				return 0;
			return mWebView.getWebView().getScale();
		}

		@Override
		public int getContentHeight() {
			if(mWebView == null)
				return 0;
			return mWebView.getWebView().getContentHeight();
		}
	}

	/**
	 * Lifecycle facet; unlike the UI facet, these methods dereference mWebView with no null check.
	 */
	private class LifeImpl implements ILifeControl{

		@Override
		public void switchBackground() {
			// The page is paused only when the video manager's onWebViewPause returns true; the
			// scroll-block status is reset in either case.
			if(MeVideoManager.getInstance().onWebViewPause(mWebView,mWebView.getWebView()))
				mWebView.getWebView().onPause();
			mWebView.resetScrollBlockStatus();
		}

		@Override
		public void switchForeground() {
			// Resume runs first, with no condition, and only then is the video manager told; the
			// order is the reverse of switchBackground.
			mWebView.getWebView().onResume();
			MeVideoManager.getInstance().onWebViewResume(mWebView,mWebView.getWebView());
		}

		@Override
		public int myToken() {
			// Qualified with ADWebView.this to read the outer instance's token.
			return ADWebView.this.mToken;
		}

		@Override
		public void release() {
			WVLog.d(4, "ADWebView-" + mToken + " release");
			mWebView.release();
		}

		@Override
		public void saveState(Bundle outState) {
			mWebView.getWebView().saveState(outState);
		}
		
		@Override
		public void restoreState(Bundle state) {
			mWebView.getWebView().restoreState(state);
		}
	}
	
	/**
	 * Feature facet; paging, cache mode and hit testing go straight to the inner web view.
	 */
	private class FeatureControlImpl implements IFeatureControl{

		@Override
		public boolean pageUp(boolean toTop) {
			return mWebView.getWebView().pageUp(toTop);
		}

		@Override
		public boolean pageDown(boolean toBottom) {
			return mWebView.getWebView().pageDown(toBottom);
		}

		@Override
		public void setUATem(String lastDigi) {
			mWebView.setUATem(lastDigi);
		}

		@Override
		public void setCacheMode(int mode) {
			// Sets the cache mode on the inner web view's settings object, so it affects later
			// loads in this view only.
			mWebView.getWebView().getSettings().setCacheMode(mode);
		}

		@Override
		public Bitmap getSnapBitmap() {
			return null;
		}

		@Override
		public int getHitTestResult() {
			// Returns 0 when there is no view; otherwise it returns the type code of the inner
			// view's current hit-test result.
			if(mWebView == null)
				return 0;
			return mWebView.getWebView().getHitTestResult().getType();
		}

		@Override
		public void setSupportMultiWindow(boolean support) {
			mWebView.setSupportMultiWindow(support);			
		}

		@Override
		public void saveWebArchive(String filename,final IHook<String> callback) {		
			// The caller passes a name without an extension; for example "page" becomes
			// "page.mhtml" below API 19 and "page.mht" on API 19 and above.
			String path = filename;			
			//按系统版本选择归档文件的扩展名
			if(Build.VERSION.SDK_INT < 19)
				path += ".mhtml";
			else
				path += ".mht";
			
			// Adapts the result of the platform-style ValueCallback to the caller's IHook;
			// callback must not be null, because done is called on it without a check when the
			// value arrives.
			mWebView.saveWebArchive(path, new ValueCallback<String>() {				
				@Override
				public void onReceiveValue(String value) {
					callback.done(value);	
				}
			});
			
			
		}
		
	}
}
