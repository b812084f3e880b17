/*
 * Hosts an AWebView and a PopLayout overlay inside one ViewGroup, with both children filling its
 * full bounds. PopLayout is added second, so it sits above the page. Navigation checks the overlay
 * before history: goBack first dismisses the top popped view, and canGoBack treats a popped view
 * as something to go back from. One AEventClientHub wraps the caller's IEventClient and is
 * registered as all four listener kinds. Most other methods forward to AWebView or its settings.
 */
package com.lenovo.webkit.implementation.android;

import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lenovo.webkit.basic.IEventClient;
import com.lenovo.webkit.basic.IWebView;
import com.lenovo.webkit.utils.UIUtils;
import com.lenovo.webkit.utils.URIUtil;

public class AndroidView extends ViewGroup {

	public static final String WEBARCHIVE_SUBFIX = ".webarchivexml";
	/**
	 * 自带Webview端口
	 */
	private IWebView mIWebView;
	private AWebView mLeWebView;
	private PopLayout mPopLayout;

	
	/**
	 * Static, so one test listener is shared by every AndroidView and read by AWebViewClient in
	 * each callback.
	 */
	public static  TestEventListener mTestListener;

	public AndroidView(Context context, IWebView port, IEventClient eventCall) {
		super(context);
		mIWebView = port;

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// This must run before buildListener, because setListener forwards every listener to
		// mLeWebView.
		mLeWebView = new AWebView(context, null, null, null, true, null, this);
		addView(mLeWebView.asView(), lp);
		mPopLayout = new PopLayout(context, this);
		addView(mPopLayout);
		buildListener(eventCall);
	}



	public static void releseModule() {

		AWebView.releseModule();

	}

	private void setChromeListener(AWebChromeClientListener listener) {
		mLeWebView.setChromeListener(listener);
	}

	public static void setTestEventListener(TestEventListener testListener) {
		mTestListener = testListener;
	}

	private void setViewClientListener(AWebViewClientListener listener) {

		mLeWebView.setViewClientListener(listener);
	}

	public void addJSInterface(Object servFace, String interfaceName) {
		mLeWebView.addJavascriptInterface(servFace, interfaceName);
	}

	/**
	 * 在构造 复用event listener做处理
	 */
	public void buildListener(IEventClient eventCall) {
		if (eventCall != null) {
			AEventClientHub eventHub = new AEventClientHub(eventCall);
			// The same hub object serves as chrome, view-client, download and popup listener.
			setListener(eventHub, eventHub, eventHub, eventHub);
		}
	}

	/**
	 * 是否能后退
	 * 
	 * @return
	 */
	public boolean canGoBack() {
		boolean canGoBack = mLeWebView.canGoBack();
		// When history has no back entry, all popped views are removed before sthPoped() is
		// checked.
		if(!canGoBack) mPopLayout.removeAllPoped();

		return mPopLayout.sthPoped() ? true : canGoBack;
	}

	public boolean canGoForward() {
		return mLeWebView.canGoForward();
	}

	public void clearHistory() {
		UIUtils.noimplement();
	}

	public void destroy() {

	}

	/**
	 * 从 PopLayout 中移除指定的 view
	 * 
	 * @param view
	 * 
	 * @return PopLayout 的处理结果
	 */
	public boolean dismissPopView(View view) {
		return mPopLayout.dismissView(view);
	}

	public void dismissTopPopedView() {
		mPopLayout.dismissTopPopedView();
	}

	/**
	 * 浏览器私密相关
	 * 
	 * @param enabled
	 */
	public void enablePrivateBrowsing(boolean enabled) {
		mLeWebView.getLeWebSettings().setPrivateBrowsingEnable(enabled, true);
	}

	public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
		mLeWebView.evaluateJavascript(script, resultCallback);
	}

	public void evaluateJavascriptInIsolatedWorld(String script, ValueCallback<String> resultCallback, int world) {
		Log.e("AndroidView(android)", "evaluateJavascriptInIsolatedWorld: API not supported in this class");
	}

	public int getCurrProgress() {
		return mLeWebView.getProgress();
	}

	/**
	 * 统一 切面输入
	 */
	public String getCurrTitle() {
		return mLeWebView.getCurrTitle();
	}

	/**
	 * 统一 切面输入
	 */
	public String getCurrUrl() {
		return mLeWebView.getCurrUrl();
	}

	/**
	 * 远端处理控制器拿到本地view
	 * 
	 * @return
	 */
	AWebView getLeWebView() {
		return mLeWebView;
	}

	PopLayout getPopLayout() {
		return mPopLayout;
	}

	/**
	 * 调用本地导出动时拿数据依赖获取到外面的端口
	 */
	IWebView getPort() {
		return mIWebView;
	}

	/**
	 * touch模式error page使用
	 * 
	 * @return
	 */
	public int getTouchMode() {
		return mLeWebView.getTouchMode();
	}

	/**
	 * 适配，因包装了一层，统一外界异构
	 * 
	 * @return
	 */
	public WebView getWebView() {
		return mLeWebView.getRealWebView();
	}

	public boolean goBack() {
		// An open popup uses up the back action, so history moves only when nothing was dismissed.
		if (this.mPopLayout.dismissTopPopedView()) {
			return true;
		}

		if (mLeWebView.canGoBack()) {
			mLeWebView.goBack();
			return true;
		}

		return false;

	}

	public boolean goForward() {
		if (mLeWebView.canGoForward()) {
			mLeWebView.goForward();
			return true;
		}
		return false;
	}

	public boolean isReady() {
		return true;
	}

	/**
	 * 在这里做URL转码相关
	 */
	public void loadUrl(String url, boolean isPopTabOpen) {
		if (Uri.parse(url).getScheme() == null) {
			url = "http://" + url;
		}
		
		// Chinese-character encoding is skipped for javascript URLs and for loads opened from a
		// pop tab.
		if (!url.startsWith("javascript") && !isPopTabOpen) {
			url = URIUtil.encodingStringIfContainCNChar(url);
		}
		mLeWebView.loadUrl(url);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int bottom = 0;
		bottom = getMeasuredHeight();

		mLeWebView.asView().layout(0, 0, getMeasuredWidth(), bottom);
		mPopLayout.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = UIUtils.getMeasureSize(widthMeasureSpec);
		int h = UIUtils.getMeasureSize(heightMeasureSpec);
		// The web view is forced to exactly the parent's resolved size, while PopLayout gets the
		// original specs and may size itself within them.
		mLeWebView.asView().measure(UIUtils.makeExactlySize(w), UIUtils.makeExactlySize(h));
		mPopLayout.measure(widthMeasureSpec, heightMeasureSpec);

		setMeasuredDimension(w, h);
	}

	public void onSettingTextSizeChanged(WebSettings.TextSize size) {
		// The size argument is converted to its platform percentage before it is applied.
		mLeWebView.getLeWebSettings().setTextSize(textSizePercent(size), true);
	}

	/**
	 * Example: LARGER maps to 150. NORMAL and any other unlisted value fall to the default, 100.
	 */
	private static int textSizePercent(WebSettings.TextSize size) {
		switch (size) {
			case SMALLEST: return 50;
			case SMALLER: return 75;
			case LARGER: return 150;
			case LARGEST: return 200;
			default: return 100;
		}
	}

	public void onSwitchImageMode(boolean mode) {
		mLeWebView.getLeWebSettings().setImageMode(mode, true);
	}

	public void postUrl(String url, byte[] postData) {
		mLeWebView.postUrl(url, postData);
	}

	public void release() {
		mLeWebView.release();
		// 执行释放内存
		System.gc();

	}

	public void reload() {
		mLeWebView.reload();
	}

	public void removeJSInterface(String interfaceName) {
		mLeWebView.removeJavascriptInterface(interfaceName);
	}

	public void saveWebArchive(String filename, ValueCallback<String> callback) {
		mLeWebView.saveWebArchive(filename, callback);

	}

	public void setDownloadListener(ADownloadListener downloadListener) {
		mLeWebView.setDownloadListener(downloadListener);
	}

	public void setListener(AWebChromeClientListener chromeListener,
			AWebViewClientListener viewListener, ADownloadListener downLoadListener,
			AWebViewPopupListener popListener) {

		setChromeListener(chromeListener);
		setViewClientListener(viewListener);
		setDownloadListener(downLoadListener);
		setPopListener(popListener);
	}

	void setPopListener(AWebViewPopupListener popListener) {
		mLeWebView.addPopupViewListener(popListener);
	}

	/**
	 * Returns this, so the call can be chained after construction.
	 */
	public AndroidView setSupportMultiWindow(boolean support) {

		AWebSettings.getInstance(getContext()).setSupportMultiWindow(getWebView(), support);
		return this;
	}

	public void showPopView(View view) {
		mPopLayout.showPopView(view);
	}

	public void stopLoading() {
		mLeWebView.stopLoading();
	}

}
