/*
 * Wraps one engine WebView (ASysWebView) for a browser tab. The constructor wires in its chrome
 * client, view client, shared settings, download listener and popup listeners. Navigation calls
 * such as loadUrl, reload and goBackOrForward first dismiss any error page and reset the shared
 * TabState, then delegate to the view. receivedError builds the error page and shows it through
 * the popup listeners. Security state comes from the main URL, SSL errors and subresource URLs,
 * and listeners are told newest-first only when it changes. Scroll callbacks turn page scroll into
 * a clamped offset for the parent's scroll block, and a 500 ms poller detects when scrolling ends.
 */
package com.lenovo.webkit.implementation.mercury;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.webkit.LeWebViewLocation;
import com.lenovo.webkit.basic.WebSettingManager;
import com.lenovo.webkit.utils.SecurityState;
import com.lenovo.webkit.utils.UIUtils;
import com.lenovo.webkit.utils.WVLog;
import com.lenovo.webkit.video.MeVideoManager;
import com.melsaro.webkit.DownloadListener;
import com.melsaro.webkit.WebView;

import java.util.Map;

/**
 * The class is itself the engine's DownloadListener and forwards each download start to an
 * ADownloadListener, if one has been set.
 */
@SuppressLint("NewApi")
public class AWebView implements DownloadListener {
	
    private final static boolean DEBUG = false;
    
    static final String ABOUT_BLANK = "about:blank";
    
	private ASysWebView mWebView;
	private AWebViewClient mViewClient;
	private AWebChromeClient mChromeClient;
	/**
	 * mSecurityState is the current classification. mLastSecurityState is the value last reported
	 * to listeners and stays null until the first report.
	 */
	private  SecurityState mSecurityState;
	private SecurityState mLastSecurityState;
	
	/**
	 * Per-page load state, reset on every non-javascript load, every reload and every history
	 * move.
	 */
	private TabState mState;
	
	private ADownloadListener mDownloadListener;
    private Context mContext;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, handed to link long-click menus. It is null
     * until the first touch.
     */
    private Point mDownPointer;
    
    /**
     * Process-wide one-time flags: sFirstWebView installs the location provider, and sFirstSetup
     * initializes cookies and remote debugging; releseModule re-arms only sFirstSetup.
     */
    private static boolean sFirstWebView = true;
    private static boolean sFirstSetup = true;
    private boolean mStandalone = false;
    private AWebSettings mWebSettings;
    
    /**
     * Set when the block offset was raised to the title bar height while the bar showed. Once the
     * bar hides, an offset equal to that height then snaps back to 0.
     */
    private boolean bresetOffset=false;
    private boolean bshowTitlebar = false;
    private int titlebarheight;
	
    /**
     * The scroll block's translationY in parent pixels, recomputed from offsetY on every scroll.
     */
    private int mDeltaY;
    
    private  static final int SCROLLBLOCK_HEIGHT=35;
	private  static final int SCROLLBLOCK_WIDTH=24;
	private static final int SCROLLBLOCK_RIGHT_PADDING=4;
	private static final int SCROLLBLOCK_MINICONTENTHEIGHT = 4;
	private static final int SCROLLBLOCK_MINIOFFSET = 2;
	private int mScrollBlockHeight;
	private int mScrollBlockWidth;
	private int mScrollBlockRightPadding;
	/**
	 * Accumulated vertical page scroll, summed from t - oldt deltas rather than read from the
	 * view.
	 */
	private int offsetY;
    private AndroidView mParent;
    private ErrorPage mErrorPage;
    /**
     * Grows by one slot per added listener and is walked from the end, so the newest listener is
     * asked first. It is null until a listener is added.
     */
    private AWebViewPopupListener[] mPopListeners;
    private ErrorPageClickListener mErrorPageClickListener;
    
    private boolean bScrollStart = false;
    private boolean bScrollEnd = false;
    private boolean bScrolling = false;
    /**
     * -1 means no scroll is in progress; otherwise it holds the time of the latest scroll
     * callback, which ScrollStateHandler polls.
     */
    private long lastScrollUpdate = -1;
    
	private ScrollBlock mScrollBlock;
	
	
	public AWebView(Context context,AWebChromeClientListener chromeClientListener,
			AWebViewClientListener clientListener,AWebViewPopupListener popupListener,
			boolean longClickable, JavascriptInterfaceBundle jsInterface,AndroidView parentview,boolean forIncognito) {
		// checkThread only logs when called off the main looper, so construction continues either
		// way.
		checkThread();
		mContext = context;
		mState = new TabState(this).reset();
        
        mParent = parentview;
        
        // Starting from not secure with no reported state means the first
        // detectSecurityStateChange always notifies.
        mSecurityState = SecurityState.SECURITY_STATE_NOT_SECURE;
        mLastSecurityState = null;
        
        mStandalone = forIncognito;
        
        // Runs before the first ASysWebView is created, so that view already has the location
        // provider.
        firstWebViewStartUpPreparation();
        
        mWebView = new ASysWebView(context, this);
        
        // Cookie and remote-debugging setup happens once per process, until releseModule resets
        // the flag.
        if (sFirstSetup) {
        	sFirstSetup = false;
        	AndroidCookieManager.init(context);
        	WVLog.d("CSM createInstance");
        	if (WebSettingManager.getInstance().isRemoteDebugEnabled()) {
	        	WebView.setWebContentsDebuggingEnabled(true);
        	}
        }
        
        mChromeClient = new AWebChromeClient(this, chromeClientListener);
        mWebView.setWebChromeClient(mChromeClient);
        
        mViewClient = new AWebViewClient(this, clientListener);
        mWebView.setWebViewClient(mViewClient);
        
        mWebSettings = AWebSettings.getInstance(context);
        // Incognito views get the default settings but are not registered as observers of the
        // shared settings.
        if (!forIncognito) {
        	mWebSettings.addObserver(mWebView);
        }
    	mWebSettings.setupDefaultSettings(mWebView, forIncognito);
       
        if (jsInterface != null) {
            mWebView.addJavascriptInterface(jsInterface.mObject, jsInterface.mInterfact);
        }
        
        if (longClickable) {
            mWebView.setOnLongClickListener(new WebViewLongClickLisenter());
        }
        
        addPopupListener(popupListener);

        mWebView.setDownloadListener(this);
        
        mErrorPageClickListener = new ErrorPageClickListener();

        mWebView.resumeTimers();
	}
	 /**
	  * Classifies the main-frame URL: https means secure, http means not secure, and any other
	  * scheme leaves the previous state. A change is then reported if there is one.
	  */
	 protected void probeSecurityState(String url) {
	    	SecurityState newSecurityState=null;
	    	if(URLUtil.isHttpsUrl(url)){
	    		newSecurityState=SecurityState.SECURITY_STATE_SECURE;
	    		mSecurityState=newSecurityState;
	    	}else if(URLUtil.isHttpUrl(url)){
	    		newSecurityState=SecurityState.SECURITY_STATE_NOT_SECURE;
	    		mSecurityState=newSecurityState;
	    	}
	    	detectSecurityStateChange();
	    }
	 
	 /**
	  * Handles only long clicks on the wrapped view. For links not starting with javascript
	  * (case-insensitive), listeners get the URL and press point newest-first, and the first to
	  * return true consumes the click. Images only log, and all other cases return false so
	  * default handling proceeds.
	  */
	 private class WebViewLongClickLisenter implements View.OnLongClickListener {

	        @Override
	        public boolean onLongClick(View v) {
	        	if (v != mWebView) {
	        		WVLog.d("click wrong View: " + v.getClass().getName());
	        		return false;
	        	}
	        	
	        	WebView.HitTestResult hitResult = mWebView.getHitTestResult();
	        	int type = hitResult.getType();
	        	
	        	switch (type) {
	        	case 5: // image
	        	case 8: // image inside a link
	        		WVLog.d("hit image");
	        		break;
	        	case 7: // link
	        		WVLog.d("hit link");
	        		String url = hitResult.getExtra();
	        		if (url.toLowerCase().startsWith("javascript")) {
	        			break;
	        		}
	        		for (int i = mPopListeners.length-1; i >= 0; i--) {
        				if (mPopListeners[i].showLinkItemLongClickContextMenu(hitResult.getExtra(),mDownPointer)) {
        					return true;
        				}
        			}
	        		break;
	        	default:
	        	}// end switch
	        	
	        	return false;
	        }
	    }
	    
	    /**
	     * Passed to listeners that build the error page, so its buttons drive reload and goBack.
	     * Both of those dismiss the page and reset the tab state.
	     */
	    private class ErrorPageClickListener implements AWebViewPopupListener.ErrorPageClickListener {
			@Override
			public void onClick(int id) {
				switch (id) {
					case 1: // reload
						reload();
						break;
					case 2: // back
						goBack();
						break;
					default:
						break;
				}
			}
		}

	    /**
	     * Notifies on the first call or when the state differs by reference from the last report.
	     * Listeners are walked newest-first.
	     */
	    private void detectSecurityStateChange(){
	    	if(mLastSecurityState==null||mLastSecurityState!=mSecurityState){
	    	   
	    	  	mLastSecurityState = mSecurityState;
		    	WVLog.d("security detectSecurityStateChange " + mLastSecurityState.toString());
	    	   if(mPopListeners != null){

		        	for (int i = mPopListeners.length-1; i >= 0; i--) {
	        			mPopListeners[i].onSecurityStateChange(mLastSecurityState);
	        		}
	    	   }
	    	}
	    }
		    
	    /**
	     * An SSL error for the current main URL marks the page as having a bad certificate, while
	     * one for any other URL downgrades a secure page to mixed. An exception, such as from a
	     * null error URL, is swallowed, and the change check still runs.
	     */
	    protected void sslError(SslError error){
	    		
    		try{
    			SecurityState newSecurityState=null;
        		if(error.getUrl().equals(mWebView.getUrl())){
        			newSecurityState=SecurityState.SECURITY_STATE_BAD_CERTIFICATE;
        			mSecurityState=newSecurityState;
        		}else if(mSecurityState==SecurityState.SECURITY_STATE_SECURE){
        			newSecurityState=SecurityState.SECURITY_STATE_MIXED;
    	    		mSecurityState=newSecurityState;
	    		}
    		}catch(Exception e){
        
    		}
    		detectSecurityStateChange();
	    }
	    
	    /**
	     * Called per subresource. On a secure page, a resource that is not https, data or about
	     * makes the page mixed. Null or empty URLs are skipped, and once the state is mixed only
	     * probeSecurityState or sslError change it again.
	     */
	    protected void probeResourceContentSecurityState(String url){
	    	if(url!=null&&url.length()>0&&mSecurityState!=SecurityState.SECURITY_STATE_MIXED){
    			if(mSecurityState==SecurityState.SECURITY_STATE_SECURE){
    				if(!URLUtil.isHttpsUrl(url)&&!URLUtil.isDataUrl(url)&&(!URLUtil.isAboutUrl(url))){
    					mSecurityState=SecurityState.SECURITY_STATE_MIXED;
    				}
    			}
    			detectSecurityStateChange();
    		}
    	}
    	
    /**
     * Appends by copying into an array one slot longer. Null listeners are ignored, and duplicates
     * are kept and would be asked twice.
     */
    private void addPopupListener(AWebViewPopupListener listener) {
        if (listener == null) {
            return;
        }
        
		int length = 1;
		int nl = 0;
		if (mPopListeners == null) {
			mPopListeners = new AWebViewPopupListener[length];
			mPopListeners[nl] = listener;
		}else {
			length = mPopListeners.length;
			AWebViewPopupListener[] array = new AWebViewPopupListener[length+1];
			System.arraycopy(mPopListeners, 0, array, 0, length);
			array[length] = listener;
			mPopListeners = array;
		}
	}
    
    /**
     * Object and interface name that the constructor registers when the bundle is non-null.
     */
    public static class JavascriptInterfaceBundle {
        Object mObject;
        String mInterfact;
        public JavascriptInterfaceBundle(Object object, String interfact) {
            mObject = object;
            mInterfact = interfact;
        }
    }
    
    public AndroidView asExploreView(){
    	return mParent;
    }
    
    public final View asView() {
        return mWebView;
    }
    
	public void advanceEditableFocus() {
		
	}
    
	public void backEditableFocus() {
		
	}
    
	public void canAdvanceEditableFocus(ValueCallback<Boolean> callback) {
    	
	}
    
	public void canBackEditableFocus(ValueCallback<Boolean> callback) {
		
	}
    
    public final void addJavascriptInterface(Object object, String interName) {
        mWebView.addJavascriptInterface(object, interName);
    }
    
    /**
     * Any exception from the view is swallowed, so removing an unknown name is silent.
     */
    public final void removeJavascriptInterface(String interName) {
        try {
            mWebView.removeJavascriptInterface(interName);
        } catch (Exception e) {
            
        }
    }
    
    public boolean canGoBack() {
        return canGoBackOrForward(-1);
    }
    
    public boolean canGoForward() {
        return canGoBackOrForward(1);
    }
    
    /**
     * The video manager is told after the history move has been requested.
     */
    public void goBack() {
        goBackOrForward(-1);
        MeVideoManager.getInstance().onWebViewGoBack(mWebView);
    }
    
    public void goForward() {
        goBackOrForward(1);
        MeVideoManager.getInstance().onWebViewGoForward(mWebView);
    }
    
    public int getProgress() {
        return mWebView.getProgress();
    }
    
    public void exitFullscreen() {
    }
    
	public boolean isFullscreen() {
		return false;
	}
	
    public String getCurrUrl() {
        return mWebView.getUrl();
    }

    public String getCurrTitle() {
        return mWebView.getTitle();
    }
    
    public int getContentOffsetYPix() {
    	return mWebView.getContentOffsetYPix();
    }
    
    public int getViewScrollYRange() {
    	return mWebView.getViewScrollYRange();
    }
    public int getViewScrollY() {
    	return 0;
    }
    
    public void destroy() {
        mWebView.destroy();
    }
    
    /**
     * Unsets the clients and settings observer and detaches the view from its parent if it has
     * one. JS confirm dialogs are blocked until the view is destroyed 100 ms later on the UI
     * thread.
     */
    public void release() {
        mChromeClient.clean();
        mViewClient.clean();
        mWebView.setWebChromeClient(null);
        mWebView.setWebViewClient(null);
        mWebView.onPause();
        mWebSettings.removeObserver(mWebView);
        if (mWebView.getParent() != null) {
            mParent.removeView(mWebView);
        }
        mChromeClient.blockAllJsConfirm();
        // destroy later so pending callbacks can finish
        UIUtils.postToUiThread(new Runnable() {
            @Override
            public void run() {
                WVLog.d("destroy webview !");
                mWebView.destroy();
            }
        }, 100);
    }
    
    /**
     * Null or empty URLs return before the thread check. If the view client intercepts the URL,
     * nothing else changes, including the error page, tab state and security state.
     */
    public void loadUrl(String url) {
    	if (TextUtils.isEmpty(url)) {
			WVLog.e("url is null, just return");
			return;
		}
		
        checkThread();
        
		if (mViewClient.onInterceptUrlLoading(null, url)) {
			return;
		}
		
		// javascript: URLs run inside the current page, so the error page and tab state are left
		// alone.
		if (!url.startsWith("javascript:")) {
			if (mErrorPage != null) {
				mErrorPage.handleDismiss(mParent.getPopLayout());
			}
			
			mState.reset();
		}
		
		// URLs with this exact prefix switch the view's default text encoding to utf-8. The
		// setting is not reverted here, so later pages keep it.
		if(url.startsWith("http://203.0.113.10:8090")){
			mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		}
		
		// Security is probed before the load starts, so listeners see the state for the new URL
		// immediately.
		probeSecurityState(url);
		
        mWebView.loadUrl(url);
    }

    @Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		if (mDownloadListener != null) {
			mDownloadListener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
		}
	}
    
	/**
	 * Below API 11 this shows a toast and returns without invoking the callback.
	 */
	public void saveWebArchive(String filename, ValueCallback<String> callback) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			Toast.makeText(mContext, "not support until api-11", Toast.LENGTH_LONG).show();
			WVLog.d("implement after 11");
			return;
		}
		
		checkThread();
		mWebView.saveWebArchive(filename, false, callback);
	}

	public void setDownloadListener(ADownloadListener downloadListener) {
		mDownloadListener = downloadListener;
	}
	
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (mChromeClient != null) {
			mChromeClient.onScrollChanged(l, t, oldl, oldt);
		}
		
		// The first callback after idle starts the scroll state and schedules the end poller once;
		// later callbacks only refresh the timestamp.
		if (lastScrollUpdate == -1) {
			onScrollStart();
			mParent.postDelayed(new ScrollStateHandler(), 500);
		}
		
		lastScrollUpdate = System.currentTimeMillis();
		
		offsetY += (t - oldt);
		// Maps page scroll to the block position as parentHeight * offsetY / (range -
		// parentHeight). For example, parent 1000, range 5000 and offsetY 2000 give 1000 * 2000 /
		// 4000 = 500. If range equals parent height, the float division gives Infinity, rounded to
		// Integer.MAX_VALUE and then clamped to the bottom, or NaN for offsetY 0, rounded to 0.
		mDeltaY = Math.round((float) mParent.getHeight() * offsetY / (getViewScrollYRange() - mParent.getHeight()));
        
        // Only mDeltaY is clamped, to the bottom limit or to the top limit of 0 or the title bar
        // height; offsetY keeps accumulating unclamped.
        if(isMovedBottom(mDeltaY)) {
        	resetoffsetY(OFFSETY_TYPE.BOTTOM);
        }
    	
        if(isMovedTop(mDeltaY)) {
        	resetoffsetY(OFFSETY_TYPE.TOP);
            
        } 
        if(isSizeChanged(mDeltaY)){
            resetoffsetY(OFFSETY_TYPE.FULLSCREEN);
        }
        // While a scroll is active and the parent allows fling display, native scrollbars are
        // turned off and the block is shown.
        if (mParent.isScrollBlockFlingShow() && bScrolling) {
			mWebView.setCanHaveScrollbars(false);
			mParent.getScrollBlock().showScrollBlock(true);
		} 
        mParent.getScrollBlock().setTranslationY(mDeltaY);
        mParent.getScrollBlock().requestLayout();
	}
	
	private void onScrollStart() {
		bScrolling = true;
		
		mParent.stopBlockDismissAnimation();
	}
	
	private void onScrollEnd() {
		bScrolling = false;
		
		mParent.dismissScrollBlockWithAnimation();
		mParent.getScrollBlock().setTranslationY(mDeltaY);
		mParent.getScrollBlock().requestLayout();
	}
	
	/**
	 * Re-posts itself every 500 ms until more than 500 ms pass without a scroll callback. It then
	 * marks idle so the next scroll restarts the cycle, which puts scroll end 500 to 1000 ms after
	 * the last movement.
	 */
	private class ScrollStateHandler implements Runnable {

		@Override
		public void run() {
			if((System.currentTimeMillis() - lastScrollUpdate) > 500) {
				lastScrollUpdate = -1;
				onScrollEnd();
			} else {
				mParent.postDelayed(this, 500);
			}
		}
		
	}

	/**
	 * The bottom limit is the parent height minus the scroll block height and the bottom padding.
	 */
	public boolean isMovedBottom(int y){
		if(y>getWebViewBottom()){
			return y>getWebViewBottom()-1;
		}
		return false;
	}
	
	
	/**
	 * While the title bar shows, any y below its height counts and arms bresetOffset. After the
	 * bar hides, a y exactly equal to that height counts once and disarms it. Otherwise only a
	 * negative y counts.
	 */
	public boolean isMovedTop(int y){
		titlebarheight = getTitlebarHeight();
		if(isShowTitleBar()){
			if(y<titlebarheight){
				bresetOffset=true;
				return true;
			}
		}else{
			if(bresetOffset){
				if(y==titlebarheight){
					android.util.Log.i("ls", "whether titlbar hide offset"+0);
					bresetOffset=false;
					return true;
				}
			}
		}
		return y<0;
	}
	
	public boolean isSizeChanged(int y){
		return false;
	}
	
	/**
	 * For example, parent 1200, block height 80 and padding 20 give 1100.
	 */
	public int getWebViewBottom(){
	    int bottomheight = mParent.getScrollBlock().getHeight() + mParent.getScrollBottomPadding();
		
		return mParent.getHeight() - bottomheight;
	}
	
	public int getTitlebarHeight() {
		return ThemeDimens.getTitlebarHeight();
	}
	
	/**
	 * The bar counts as shown only when the top control has positive height and the chrome client
	 * also reports it shown.
	 */
	public boolean isShowTitleBar(){
		int topheight = mParent.getWebView().getTopControlHeight();
		if(topheight>0){
			bshowTitlebar=true;
		}else{
			bshowTitlebar=false;
		}
		return bshowTitlebar && mChromeClient.isShowTitleBar();
	}
    
	public void updateTopControlState(boolean isContentMovingViewport, boolean hideTopControl, boolean animate) {
        mWebView.updateTopControlsState(isContentMovingViewport, hideTopControl, animate);
    }
	
    /**
     * TOP mirrors isMovedTop: it raises the offset to the title bar height while the bar shows
     * (for example, bar 120 and offset 50 give 120) and drops exactly 120 back to 0 once hidden.
     * It never leaves the offset negative. FULLSCREEN changes nothing.
     */
    public void resetoffsetY(OFFSETY_TYPE type){
    	titlebarheight = getTitlebarHeight();
    	if(type==OFFSETY_TYPE.BOTTOM){
    		mDeltaY=getWebViewBottom();        		
    	}else if(type==OFFSETY_TYPE.TOP){
    		if(isShowTitleBar()){
	    		if(mDeltaY < titlebarheight){
	    			mDeltaY = titlebarheight;
	    			bresetOffset=true;
	    		}	
    		}else{
    			if(bresetOffset){
    				if(mDeltaY == titlebarheight){
    					mDeltaY =0;
    					bresetOffset=false;
    				}
    			}
    		}
    		if(mDeltaY <0){
    			mDeltaY = 0;
    		}
    	}else if(type==OFFSETY_TYPE.FULLSCREEN){

    	}
    }
    
    public boolean isReady() {
        return true;
    }
    
    /**
     * The error page is dismissed only when the view has a URL; otherwise it stays shown across
     * the reload.
     */
    public void reload() {
        mState.reset();
    	
        if (mErrorPage != null && mWebView.getUrl() != null) {
    		mErrorPage.handleDismiss(mParent.getPopLayout());
        }
        
        mWebView.reload();
    }
    
    public void stopLoading() {
        mWebView.stopLoading();
    }
    
    public TabState getState() {
		return mState;
	}
    
    public AWebSettings getLeWebSettings() {
        return mWebSettings;
    }
    
	public final void setChromeListener(AWebChromeClientListener chromeListener) {
		mChromeClient.setChromeListener(chromeListener);
	}
	
	public final void setViewClientListener(AWebViewClientListener viewClientListener) {
		mViewClient.setClientListener(viewClientListener);
	}
	
	public final void addPopupViewListener(AWebViewPopupListener popupListener) {
		addPopupListener(popupListener);
	}
	
	/**
	 * Compares the caller's looper with the main looper, so threads without a looper also count as
	 * off-thread. It logs through WVLog.etrack and never throws.
	 */
	private static void checkThread() {
        Looper looper = Looper.myLooper();
        if (looper != Looper.getMainLooper()) {
            Throwable throwable = new Throwable(
                    "Error: A WebView method was called on thread '" +
                    Thread.currentThread().getName() + "'. " +
                    "All WebView methods must be called on the UI thread. " +
                    "Future versions of WebView may not support use on other threads.");
            WVLog.etrack(throwable.getMessage());
        }
    }
	
	/**
	 * -1 checks one step back and 1 one step forward.
	 */
	private boolean canGoBackOrForward(int steps) {
        return mWebView.canGoBackOrForward(steps);
	}
	
	/**
	 * Dismisses the error page and resets the tab state before moving, as loadUrl does for a
	 * normal URL.
	 */
	private void goBackOrForward(int steps) {
        checkThread();
        
        if (mErrorPage != null) {
    		mErrorPage.handleDismiss(mParent.getPopLayout());
        }
        
        mState.reset();
        
        mWebView.goBackOrForward(steps);
	}
	
	public void receivedError(WebView view, int errorCode,String description, String failingUrl) {
		// The error page view is built once, from the newest listener that supplies one, and
		// reused for later errors. The loop is skipped while no popup listener is registered.
		if (mErrorPage == null && mPopListeners != null) {
			for (int i = mPopListeners.length-1; i >= 0; i--) {
				android.view.View v = mPopListeners[i].onGetErrorPage(mContext, mErrorPageClickListener, errorCode);
				if (v != null) {
					mErrorPage = new ErrorPage(mContext, v);
					break;
				}
			}
		}
		
    	// The wait page is marked dismissed before the state is asked whether an error page may
    	// show. The error is marked finished whether or not a page was shown.
    	mState.setDismissWaitPage();

		if (mState.couldShowErrorPage()) {
			WVLog.d(3, " receivedError show error page");
            
			mState.setShowErrorPage();
			
			// When no listener supplied a view, the state still records the error page as shown,
			// but nothing appears.
			if (mErrorPage != null) {
				mErrorPage.handShow(mParent.getPopLayout());
			}
		}
		
    	mState.setErrorFinished();
	}
	
	public void showScreenshot(boolean show, Runnable showFinishRunnable) {
        
	}

	public void showScreenshot2(boolean show, ValueCallback<Uri> uriCallback) {
		mWebView.showScreenShot(show, uriCallback);
	}
	
	public void postUrl(String url, byte[] postData) {
		checkThread();
	}
	
	/**
	 * Installs the location provider only for the first AWebView in the process.
	 */
	private void firstWebViewStartUpPreparation() {
		if (sFirstWebView) {
			sFirstWebView = false;
			WebView.setLocationProvider(LeWebViewLocation.getInstance());
		}
	}
	
	public Map<String, long[]> getAndResetNetworkStatData(long[] sizeInfo) {
		return null;
	}
	
    /**
     * Re-arms the cookie and debugging setup for the next AWebView; the location provider flag
     * stays cleared.
     */
    public static void releseModule() {
    	sFirstSetup = true;
    }
    
    public boolean isTouchMoveConsumed() {
    	return mWebView.isTouchMoveConsumed();
    }
    
    /**
     * Requires a content range of at least four parent heights, for example 4000 or more for a
     * parent 1000 high.
     */
    public boolean isCanShowScrollBlock() {
		return getViewScrollYRange() >= 4*mParent.getHeight();
	}
    
    public void setCanHaveScrollbars(boolean canHave) {
		if (mWebView != null) {
			mWebView.setCanHaveScrollbars(canHave);
		}
	}
    
    /**
     * Only ACTION_DOWN is examined: it dumps the tab state, marks a page click and stores the raw
     * coordinates in a single reused Point.
     */
    public void dispatchTouchEvent(MotionEvent ev) {
    	if (ev.getAction() == MotionEvent.ACTION_DOWN) {
    		mState.dump();
    		mState.setPageClick();
    		if (mDownPointer == null) {
    			mDownPointer = new Point();
    		}
    		mDownPointer.set((int) ev.getRawX(), (int) ev.getRawY());
    	}
    }
    
    public WebView getRealWebView() {
    	return mWebView;
    }

	public final void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
		mWebView.evaluateJavascript(script, resultCallback);		
	}    

	public final void evaluateJavascriptInIsolatedWorld(String script, ValueCallback<String> resultCallback, int worldId){
		mWebView.evaluateJavascriptInIsolatedWorld(script, resultCallback, worldId);
	}

	/**
	 * Returns null only when there is no wrapped view.
	 */
	public Object copyBackForwardList() {
		if(mWebView != null){
			return mWebView.copyBackForwardList();
		}
		return null;
	}

	/**
	 * Selects which limit resetoffsetY applies to mDeltaY.
	 */
	enum OFFSETY_TYPE {
		TOP,
		BOTTOM,
		FULLSCREEN
	}
}
