/*
 * Wraps a system WebView for one browser tab. The constructor builds it, attaches the chrome and
 * view clients, registers it with the shared settings and adds popup listeners. Navigation calls
 * and page callbacks keep the TabState in step and show or dismiss the wait page and error page on
 * the parent's pop layout. Main URLs, resource URLs and SSL errors feed a security state, and
 * listeners hear of each change. On SDK 14 and up, reflection hooks the classic WebView zoom
 * internals so text is re-wrapped after zooming. checkThread only logs when called off the main
 * looper; it does not stop the call.
 */
package com.lenovo.webkit.implementation.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.lenovo.webkit.basic.WebSettingManager;
import com.lenovo.webkit.utils.SecurityState;
import com.lenovo.webkit.utils.UIUtils;
import com.lenovo.webkit.utils.WVLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class AWebView implements DownloadListener {
	
	private Object mProvider;
	/**
	 * Reflection handles cached by the constructor for the zoom manager's scale fields and
	 * refreshZoomScale. They stay null if the hook fails before reaching them.
	 */
	private Field textwrap_scale;
	private Field actual_scale;
	private Field in_zoom_overview;
	private Field initial_zoom_verview;
	private Object    mZoomManager;
	private Method      refreshZoomScale;
	/**
	 * Starts true and is never changed here, so the text-wrap hooks always run once installed.
	 */
	private boolean     mAutoTextfit   = true;
	/**
	 * Set only when the scale detector was wrapped. PrivateHandler then skips its own message-146
	 * refresh, because onScaleEnd already does that work.
	 */
	private boolean     mScaleListener = false;

	/**
	 * Pairs an object with the name it is exposed under to page script. The constructor adds it
	 * only when the bundle is non-null.
	 */
	public static class JavascriptInterfaceBundle {
		public JavascriptInterfaceBundle(Object object, String inter) {
			mObject = object;
			mInterfact = inter;
		}

		Object mObject;
		String mInterfact;
	};

	private ASysWebView        mWebView;
	private AndroidView        mParent;
	private Context            mContext;
	private AWebViewPopupListener[] mPopListeners;
	private SecurityState      mSecurityState;
	private SecurityState      mLastSecurityState;
	private AWebChromeClient   mChromeClient;
	private AWebViewClient     mViewClient;
	private AWebSettings       mWebSettings;
	private TabState           mState;

	private WaitPage           mWaitPage;
	private ErrorPage          mErrorPage;
	private ADownloadListener  mDownloadListener;
	static final String ABOUT_BLANK = "about:blank";
	private static String       TAG_WAIT_PAGE = "waitpage";
	private Point                        mDownPointer;
	private int mResourceCount;
	/**
	 * Process-wide flag so the cookie manager is set up by the first AWebView only. releseModule
	 * sets it back to true so the next instance sets it up again.
	 */
	private static boolean sFirstSetup = true;
	private ErrorPageClickListener mErrorPageClickListener;

	public AWebView(Context context, AWebChromeClientListener chromeClientListener,
	    AWebViewClientListener viewClientLister, AWebViewPopupListener popViewListener,
	    boolean enableCallbackForLongClickLink, JavascriptInterfaceBundle bundle,
	    AndroidView parent) {
		// checkThread logs a tracked error off the UI thread and lets construction go on.
		checkThread();
		
		mContext = context;

		if (sFirstSetup) {
			sFirstSetup = false;
			AndroidCookieManager.init(context);
			WVLog.d("CSM createInstance");
		}

		// reset returns the TabState itself, so the fresh state is built and cleared in one step.
		mState = new TabState(this).reset();

		mParent = parent;
		mSecurityState = SecurityState.SECURITY_STATE_NOT_SECURE;
		mLastSecurityState = null;
		
		mWaitPage = new WaitPage(context, waitPageDismissAction);
		mWebView = new ASysWebView(context, this);
		fixWebView(mWebView);
		mChromeClient = new AWebChromeClient(this, chromeClientListener);
		mWebView.setWebChromeClient(mChromeClient);
		mViewClient = new AWebViewClient(this, viewClientLister);
		mWebView.setWebViewClient(mViewClient);

		// Settings are shared across tabs; the observer lets later settings changes reach this
		// WebView until release removes it.
		mWebSettings = AWebSettings.getInstance(context);
		mWebSettings.addObserver(mWebView);
		mWebView.resumeTimers();
        
        mWebView.setBackgroundColor(WebSettingManager.getInstance().getNightTheme() ? 0xff27272B
              : 0xffffffff);

		if (null != bundle) {
			mWebView
			    .addJavascriptInterface(bundle.mObject, bundle.mInterfact);
		}

		if (enableCallbackForLongClickLink) {
			mWebView.setOnLongClickListener(new WebViewLongClickLisenter());
		}

		addPopupListener(popViewListener);

		// Default settings are applied after the clients and listeners are attached, and the
		// download listener goes last.
		mWebSettings.setupDefaultSettings(mWebView);
		mWebView.setDownloadListener(this);

		mErrorPageClickListener = new ErrorPageClickListener();
		
		// Hook the hidden zoom machinery of the classic WebView to support text reflow on zoom
		try {
			if(mAutoTextfit && Build.VERSION.SDK_INT >= 14)
			{
				Field field_mZoomManager = Class.forName("android.webkit.WebViewClassic").getDeclaredField("mZoomManager");
				field_mZoomManager.setAccessible(true);
				
				Field mProviderField = Class.forName("android.webkit.WebView").getDeclaredField("mProvider");
				mProviderField.setAccessible(true);
				
				// mProvider is the object behind the public WebView. Later reflective reads such
				// as mTouchMode and viewToContentX run against it, not against mWebView.
				mProvider = mProviderField.get(mWebView);
				mZoomManager = field_mZoomManager.get(mProvider);

				Field field_mScaleDetector = Class.forName("android.webkit.ZoomManager").getDeclaredField("mScaleDetector");
				field_mScaleDetector.setAccessible(true);
				Object scaleDetector = field_mScaleDetector.get(mZoomManager);
				Class clsScaleDetector = scaleDetector.getClass();

				Field field_mListener = clsScaleDetector.getDeclaredField("mListener");
				field_mListener.setAccessible(true);
				Object Listener = field_mListener.get(scaleDetector);

			    // The detector is swapped only when its listener is a real OnScaleGestureListener.
			    // Otherwise the original detector stays and mScaleListener remains false.
			    if(Listener != null && (Listener instanceof ScaleGestureDetector.OnScaleGestureListener))
			    {
			    	mScaleListener = true;
			    	ScaleGestureDetector ScaleDectorSub = new ScaleGestureDetector(context, new ScaleDetectorListener((ScaleGestureDetector.OnScaleGestureListener) Listener));
			    	field_mScaleDetector.set(mZoomManager, ScaleDectorSub);
			    }
			    
				Class classZoomManager = Class.forName("android.webkit.ZoomManager");
				textwrap_scale = classZoomManager.getDeclaredField("mTextWrapScale");
				textwrap_scale.setAccessible(true);
				
				Field field_mPrivateHandler = Class.forName("android.webkit.WebViewClassic").getDeclaredField("mPrivateHandler");
				field_mPrivateHandler.setAccessible(true);
				Handler OrignalPrivateHandler = (Handler) field_mPrivateHandler.get(mProvider);
				// The original handler is wrapped, not replaced, so every message still reaches it
				// before the extra zoom handling runs.
				field_mPrivateHandler.set(mProvider, new PrivateHandler(this, OrignalPrivateHandler));
				
				actual_scale = mZoomManager.getClass().getDeclaredField("mActualScale");
				actual_scale.setAccessible(true);
				initial_zoom_verview = mZoomManager.getClass().getDeclaredField("mInitialZoomOverview");
				initial_zoom_verview.setAccessible(true);
				in_zoom_overview = mZoomManager.getClass().getDeclaredField("mInZoomOverview");
				in_zoom_overview.setAccessible(true);
				refreshZoomScale = mZoomManager.getClass().getDeclaredMethod("refreshZoomScale", Boolean.TYPE);
		     }
		     }catch(Exception e) {
					e.printStackTrace();
		     }
		
	}
	
	/**
	 * Forwards every scale callback to the original zoom listener, then re-anchors and refreshes
	 * the text wrap when a pinch ends.
	 */
	private class ScaleDetectorListener implements ScaleGestureDetector.OnScaleGestureListener
	{
		private ScaleGestureDetector.OnScaleGestureListener mScaleGestureDetector;
		public ScaleDetectorListener(ScaleGestureDetector.OnScaleGestureListener mScaleGestureDetector)
		{
			this.mScaleGestureDetector = mScaleGestureDetector;
		}
		@Override
		public boolean onScale(ScaleGestureDetector detector)
		{
			return this.mScaleGestureDetector.onScale(detector);
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector)
		{
			return this.mScaleGestureDetector.onScaleBegin(detector);
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			// The original listener finishes its own end-of-scale work first, so the actual scale
			// read below is the settled value.
			this.mScaleGestureDetector.onScaleEnd(detector);
			try {
				if(!mAutoTextfit)
					return;
				
				Method getReadingLevelScale = mZoomManager.getClass().getDeclaredMethod("getReadingLevelScale");
				Method getViewportWidth = Class.forName("android.webkit.WebViewClassic").getDeclaredMethod("viewToContentX", Integer.TYPE);
				Method getViewportHeight = Class.forName("android.webkit.WebViewClassic").getDeclaredMethod("viewToContentY", Integer.TYPE);
				
				Method setZoomCenter = mZoomManager.getClass().getDeclaredMethod("setZoomCenter", Float.TYPE, Float.TYPE);
				setZoomCenter.invoke(mZoomManager, detector.getFocusX(), detector.getFocusY());
				
				getViewportWidth.setAccessible(true);
				getViewportHeight.setAccessible(true);
				
				Field mAnchorXField = mZoomManager.getClass().getDeclaredField("mAnchorX");
				Field mAnchorYField = mZoomManager.getClass().getDeclaredField("mAnchorY");
				mAnchorXField.setAccessible(true);
				mAnchorYField.setAccessible(true);
				
			    // Setting the text-wrap scale to the actual scale makes the refresh reflow text
			    // for the zoom the user ended on.
			    float mActualScale = actual_scale.getFloat(mZoomManager);
			    textwrap_scale.set(mZoomManager, mActualScale);
			    
			    int viewportX = 0;
			    int viewportY = 0;

				// The focus point is in view coordinates, so the scroll offset is added before
				// converting to content coordinates. For example, focus x 200 with scrollX 300
				// passes 500 to viewToContentX.
				viewportX = (Integer) getViewportWidth.invoke(mProvider, (int) detector.getFocusX() + mWebView.getScrollX());
				viewportY = (Integer) getViewportHeight.invoke(mProvider, (int) detector.getFocusY() + mWebView.getScrollY());
				
				mAnchorXField.set(mZoomManager, viewportX);
				mAnchorYField.set(mZoomManager, viewportY);
				// Passing true asks the zoom manager to refresh with the anchor just stored in
				// mAnchorX and mAnchorY.
				refreshZoomScale.invoke(mZoomManager, true);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}  
		}
	}

	/**
	 * Sits in place of the classic WebView's private handler and adds text-wrap adjustments after
	 * two message codes.
	 */
	private class PrivateHandler extends Handler {
		private Handler mHandler;
		AWebView webview = null;

		public PrivateHandler(AWebView aWebView, Handler orignalHandler) {
			this.webview = aWebView;
			this.mHandler = orignalHandler;
		}

		@Override
		public void handleMessage(Message msg) {
			mHandler.handleMessage(msg);

			// For message 105, the text-wrap scale is only ever lowered to match. For example,
			// text-wrap 1.5 with actual 1.0 sets text-wrap to 1.0 and refreshes; text-wrap 0.8
			// with actual 1.0 is left alone.
			if (msg.what == 105) {
				try {
				   if(!isZoomOvervieChanged())
				       return;
				   
				  
					float mActualScale = actual_scale.getFloat(mZoomManager);
					if (Float.compare(textwrap_scale.getFloat(mZoomManager),
					    mActualScale) == 1) {
						textwrap_scale.set(mZoomManager,
						    mActualScale);

						refreshZoomScale.invoke(mZoomManager,
						    true);
					}
				}  catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}

			} else if (msg.what == 146)
			{
				if(! mAutoTextfit) return;

				try {
					if (!mScaleListener) {
							float mActualScale = actual_scale.getFloat(mZoomManager);
						    textwrap_scale.set(mZoomManager, mActualScale);
						    refreshZoomScale.invoke(mZoomManager, true);
					}
				} catch (IllegalArgumentException e) {
						e.printStackTrace();
				} catch (IllegalAccessException e) {
						e.printStackTrace();
				} catch (InvocationTargetException e) {
						e.printStackTrace();
				}
			}
		}
	}

	/**
	 * True only when wide viewport is on, the layout is NARROW_COLUMNS, auto text-fit is on and
	 * either zoom-overview flag of the zoom manager is set. Any reflective failure yields false.
	 */
	private boolean isZoomOvervieChanged(){
		   
		   try
		   {
		       mWebView.getSettings().setSavePassword(false);
		       if(mWebView.getSettings().getUseWideViewPort())
		       {
		    	   if(mWebView.getSettings().getLayoutAlgorithm() == WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
		    	   {
		    		   if(mAutoTextfit) {
		    			   if(initial_zoom_verview.getBoolean(mZoomManager)  || in_zoom_overview.getBoolean(mZoomManager)) {
		    			      return true;
		    		   }
		    	    }
		     }
		   }
		   } catch (Exception e) {
				e.printStackTrace();
			}
		   return false;
	}
	
	/**
	 * Reads the classic WebView's mTouchMode by reflection. It returns 7 whenever the field is
	 * missing, unreadable or not an Integer.
	 */
	public int getTouchMode() {
		Object touchMode = 7;
	
		try {
			Field mTouchModeField = Class.forName("android.webkit.WebViewClassic")
					.getDeclaredField("mTouchMode");
			mTouchModeField.setAccessible(true);
			touchMode  = mTouchModeField.get(mProvider);
			if(touchMode != null && (touchMode instanceof Integer)) {
				 return (Integer) touchMode;
			}
		} catch (Exception e) {
		}
		return 7;
	}

	/**
	 * Offers image and link long-clicks to the popup listeners, newest first; the first listener
	 * that returns true consumes the click.
	 */
	private class WebViewLongClickLisenter implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View view) {
			if (view != mWebView) {
				return false;
			}
			try {
				WebView.HitTestResult result = mWebView.getHitTestResult();
				switch (result.getType()) {
					// Both image hit types go to the picture menu with the last ACTION_DOWN screen
					// point. That point is null if no touch has been recorded yet.
					case WebView.HitTestResult.IMAGE_TYPE:
					case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
						WVLog.d("hit image");
						for (int i = mPopListeners.length-1; i >=0; --i) {
							if (mPopListeners[i].showPicItemLongCilckContextMenu(
									result.getExtra(), mDownPointer, null)) {
								return true;
							}
						}
						// If no listener takes the image, break leaves the switch and the method
						// returns false.
						break;
					case WebView.HitTestResult.SRC_ANCHOR_TYPE:
						WVLog.d("hit link");
						String extra = result.getExtra();
						// Links starting with "javascript" in any case get no context menu.
						if(extra.toLowerCase().startsWith("javascript"))
							return false ;
	
						for (int i = mPopListeners.length-1; i >=0; --i) {
							if (mPopListeners[i].showLinkItemLongClickContextMenu(
									result.getExtra(), mDownPointer)) {
								return true;
							}
						}
					// A link no listener takes falls through here, as does any other hit type, so
					// both return false.
					default:
						return false;
				}
			} catch (Exception e) {
			}
			return false;
		};
	}



	/**
	 * Grows the array by one with each add, so order is kept and newer listeners sit at the end.
	 * Null is ignored and duplicates are kept.
	 */
	private void addPopupListener(AWebViewPopupListener listener) {
		if (listener == null) {
			return;
		}

		if (mPopListeners == null) {
			mPopListeners = new AWebViewPopupListener[1];
			mPopListeners[0] = listener;
		}
		else {
			AWebViewPopupListener[] newArray = new AWebViewPopupListener[mPopListeners.length + 1];
			System.arraycopy(mPopListeners, 0, newArray, 0, mPopListeners.length);
			newArray[newArray.length-1] = listener;
			mPopListeners = newArray;
		}
	}


	/**
	 * Listeners are notified on the first call, while mLastSecurityState is null, and afterwards
	 * only when the state differs from the last one reported. Notification runs newest listener
	 * first.
	 */
	private final void detectSecurityStateChange() {
		if(mLastSecurityState != null && mLastSecurityState == mSecurityState) {
			return;
		}
		
		mLastSecurityState = mSecurityState;
		WVLog.d("security detectSecurityStateChange " + mLastSecurityState.toString());
		if (mPopListeners == null) {
			return;
		}
		
		for (int i = mPopListeners.length-1; i >= 0 ; i--) {
			mPopListeners[i].onSecurityStateChange(mLastSecurityState);
		}
	}

	private void fixWebView(WebView webView) {
		// Remove the "searchBoxJavaBridge_" interface exposed by older system WebViews
		if (android.os.Build.VERSION.SDK_INT > 10) {
			if (android.os.Build.VERSION.SDK_INT < 17) {
				try {
					webView.removeJavascriptInterface("searchBoxJavaBridge_");
				}catch (Exception e) {
				}catch (Error e) {
				}
			}
		}        
	}
	
	/**
	 * The error page, wait page and tab state are cleared before the history move, so the new
	 * entry starts from a clean TabState.
	 */
	private void goBackOrForward(int count) {
		checkThread();

		if (mErrorPage != null)
			mErrorPage.handleDismiss(mParent.getPopLayout());
		
		mParent.dismissPopView(mWaitPage);
		mState.reset();
		mWebView.goBackOrForward(count);
	}

	private void showWaitPage(String tag) {
		
		 
	}
	
	/**
	 * Runs when the wait page reports a touch and forces dismissal whatever the TabState says.
	 */
	private Runnable waitPageDismissAction = new Runnable() {

		@Override
		public void run() {
			removeWaitPage(" by WaitPage touchEvent", true);
		}
	} ;

	private void removeWaitPage(String tag) {
		removeWaitPage(tag, false);
	}

	/**
	 * With nobody true the TabState check is skipped. Otherwise the state decides from the
	 * resource count loaded so far.
	 */
	private void removeWaitPage(String tag, boolean nobody) {
		if (nobody || mState.couldRemoveWaitPage(mResourceCount)) {
			mState.setDismissWaitPage();
			mParent.dismissPopView(mWaitPage);
			WVLog.d(3, tag + " remove WaitPage count: " + mResourceCount);
		}
	}

	/**
	 * Only logs; it never throws or redirects the call to the UI thread.
	 */
	private static void checkThread() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			WVLog.etrack("Error: A WebView method was called on thread '" + Thread.currentThread().getName() + "'. " + 
					 "All WebView methods must be called on the UI thread. " + 
					 "Future versions of WebView may not support use on other threads.");
		}
	}

	private boolean canGoBackOrForward(int count) {
		return mWebView.canGoBackOrForward(count);
	}


	/**
	 * Lets the next AWebView construction run the one-time cookie manager setup again.
	 */
	static public void releseModule() {
		sFirstSetup = true;
	}

	public final void addJavascriptInterface(Object object, String name) {
		mWebView.addJavascriptInterface(object, name);
	}

	public final void addPopupViewListener(AWebViewPopupListener listener) {
		addPopupListener(listener);
	}

	public AndroidView asExploreView() {
		return mParent;
	}

	public final View asView() {
		return mWebView;
	}

	public boolean canGoBack() {
		return canGoBackOrForward(-1);
	}

	public boolean canGoForward() {
		return canGoBackOrForward(1);
	}


	/**
	 * Only ACTION_DOWN is inspected. It marks a page click in the TabState and stores raw screen
	 * coordinates in one reused Point that the long-click menus receive.
	 */
	public void dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mState.dump();
			mState.setPageClick();
			if (null == mDownPointer) {
				mDownPointer = new Point();
			}
			mDownPointer.set((int) event.getRawX(), (int) event.getRawY());
		}
	}

	public final void evaluateJavascript(String expression, ValueCallback<String> resultCallback) {
		mWebView.evaluateJavascript(expression,resultCallback);
	}

	public String getCurrTitle() {
		return mWebView.getTitle();
	}

	public String getCurrUrl() {
		return mWebView.getUrl();
	}

	public AWebSettings getLeWebSettings() {
		return mWebSettings;
	}

	public int getProgress() {
		return mWebView.getProgress();
	}

	public WebView getRealWebView() {
		return mWebView;
	}

	public TabState getState() {
		return mState;
	}

	public void goBack() {
		goBackOrForward(-1);
	}

	public void goForward() {
		goBackOrForward(1);
	}

	public boolean isReady() {
		return true;
	}

	/**
	 * The view client's interceptor is asked first; when it returns true nothing else happens, not
	 * even the security probe.
	 */
	public void loadUrl(final String url) {
		checkThread();
		

		if (mViewClient.onInterceptUrlLoading(null, url)) {
			return;
		}

		// javascript: URLs run in the current page, so the error page, wait page and TabState are
		// kept for them.
		if (!url.startsWith("javascript:")) {
			if (mErrorPage != null) {
				mErrorPage.handleDismiss(mParent.getPopLayout());
			}
			
			mParent.dismissPopView(mWaitPage);
			mState.reset();
		}

		// The security state is probed before loading. For a URL that is neither http nor https,
		// such as javascript:, the previous state stays.
		probeSecurityState(url);
		mWebView.loadUrl(url);
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
        // With no ADownloadListener set, the download request is dropped.
        if(mDownloadListener != null)
		    mDownloadListener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
	}

	/**
	 * Each resource load bumps the counter that TabState uses to decide whether the wait page may
	 * go.
	 */
	public void onLoadResource() {
		mResourceCount += 1;
		removeWaitPage("onLoadResource");
	}

	public void pageFinished() {
		removeWaitPage("PageFinish");
		mState.setPageFinish();
	}

	public void pageStart() {
	}

	public void postUrl(String url, byte[] postData) {
		checkThread();
		mWebView.postUrl(url, postData);
	}

	/**
	 * Can only move SECURE to MIXED, and once MIXED it stays until probeSecurityState sees a new
	 * main URL. For example, a secure page loading an http image becomes MIXED; https, data: and
	 * about: resources change nothing; empty or null URLs are ignored.
	 */
	protected void probeResourceContentSecurityState(String url) {

		if (url != null && url.length() > 0
				&& mSecurityState != SecurityState.SECURITY_STATE_MIXED) {
			if (mSecurityState == SecurityState.SECURITY_STATE_SECURE
					&& !URLUtil.isHttpsUrl(url) && !URLUtil.isDataUrl(url)
					&& !URLUtil.isAboutUrl(url)) {
				mSecurityState = SecurityState.SECURITY_STATE_MIXED;
			}

			detectSecurityStateChange();
		}
	}

	/**
	 * https sets SECURE and http sets NOT_SECURE. Any other scheme keeps the current state but
	 * still runs change detection.
	 */
	protected void probeSecurityState(String url) {
		if (URLUtil.isHttpsUrl(url)) {
			mSecurityState = SecurityState.SECURITY_STATE_SECURE;
		} 
		else if (URLUtil.isHttpUrl(url)) {
			mSecurityState = SecurityState.SECURITY_STATE_NOT_SECURE;
		} 

		detectSecurityStateChange();
	}

	/**
	 * Past 80 percent the wait page is removed whatever the TabState allows.
	 */
	public void progressChange(int progress) {
		if (progress > 80) {
			removeWaitPage("progressChange > 80", true);
		}
	}

	public void receivedError(WebView view, int errorCode, String description, String failingUrl) {

		// The error page is built once, from the newest listener that returns a view, and then
		// reused. The loop is skipped while no popup listener has been added.
		if (mErrorPage == null && mPopListeners != null) {
			for (int i = mPopListeners.length-1; i >= 0; --i) {
				View v = mPopListeners[i].onGetErrorPage(mContext, mErrorPageClickListener, errorCode);
				if (v != null) {
					mErrorPage = new ErrorPage(mContext, v);
					break;
				}
			}
		}

		// The wait page is dismissed before the error page may be shown, so both are never on the
		// pop layout at once.
		mState.setDismissWaitPage();
		mParent.dismissPopView(mWaitPage);
		if (mState.couldShowErrorPage()) {
			WVLog.d(3, " receivedError show error page");
			mState.setShowErrorPage();
			if (mErrorPage != null)  {
				mErrorPage.handShow(mParent.getPopLayout());
			}
		}
		
		// Marked after the show decision so couldShowErrorPage above sees the state from before
		// this error.
		mState.setErrorFinished();
	}

	public void receivedTitle() {
		showWaitPage("receivedTitle");
	}

	/**
	 * Clients are cleaned and detached before the page is blanked, so the about:blank load reaches
	 * neither listener. JS confirms are blocked, and destroy waits 100 ms on the UI thread.
	 */
	public void release() {
		mChromeClient.clean();
		mViewClient.clean();
		mWebView.setWebChromeClient(null);
		mWebView.setWebViewClient(null);
		mWebView.onPause();
		mWebView.loadUrl(ABOUT_BLANK);
		mWebSettings.removeObserver(mWebView);

		if (mWebView.getParent() != null) {
			mParent.removeView(mWebView);
		}

		mChromeClient.blockAllJsConfirm();
		
		UIUtils.postToUiThread(new Runnable() {
			@Override
			public void run() {
				WVLog.d("destroy webview !");
				try {
					mWebView.destroy();
				} catch(Exception e) {
				}
			}
		}, 100);
	}

	public void reload() {
		mState.reset();

		// The error page is dismissed only while the WebView has a current URL; the wait page is
		// dismissed either way.
		if (mErrorPage != null && (mWebView.getUrl() != null)) {
			mErrorPage.handleDismiss(mParent.getPopLayout());
		}
		
		mParent.dismissPopView(mWaitPage);
		
		mWebView.reload();
	}

	/**
	 * Both exceptions and errors thrown by the platform call are swallowed.
	 */
	public final void removeJavascriptInterface(String name) {
		try {
			mWebView.removeJavascriptInterface(name);
		} catch (Exception e) {}
		 catch (Error e) {}
	}
	
	public void saveWebArchive(final String filename, final ValueCallback<String> callback ) {
		// Below API 11 a toast is shown and the callback is never called.
		if (Build.VERSION.SDK_INT >= 11) {
			checkThread();
			mWebView.saveWebArchive(filename, false, callback);
		}else {
			Toast.makeText(mContext, "not support until api-11", Toast.LENGTH_LONG).show();
			WVLog.d("implement after 11");
		}
	}

	public final void setChromeListener(AWebChromeClientListener chromeListener) {
		mChromeClient.setChromeListener(chromeListener);
	}

	public void setDownloadListener(ADownloadListener listener) {
		mDownloadListener = listener;
	}
	
	public final void setViewClientListener(AWebViewClientListener lsn) {
		mViewClient.setClientListener(lsn);
	}

	public void shouldOverrideUrl() {
	}

	/**
	 * An SSL error on the current main URL marks BAD_CERTIFICATE. One on another URL downgrades
	 * SECURE to MIXED. A null URL throws, is swallowed, and listeners are still checked.
	 */
	protected void sslError(SslError error) {
		try {
			if (error.getUrl().equals(mWebView.getUrl())) {
				mSecurityState = SecurityState.SECURITY_STATE_BAD_CERTIFICATE;
			} 
 			else if(mSecurityState == SecurityState.SECURITY_STATE_SECURE) {
				mSecurityState = SecurityState.SECURITY_STATE_MIXED;
			}
		}catch(Exception e) {
		}

		detectSecurityStateChange();
	}

	public void stopLoading() {
		mWebView.stopLoading();
	}
	
	/**
	 * Maps the error page's click types: 1 reloads, 2 goes back, any other value is ignored.
	 */
	private class ErrorPageClickListener implements AWebViewPopupListener.ErrorPageClickListener {

		@Override
		public void onClick(int type) {
			switch (type) {
			case 1:
				reload();
				break;
			case 2:
				goBack();
				break;
			default:
				break;
			}
		}
	};
}
