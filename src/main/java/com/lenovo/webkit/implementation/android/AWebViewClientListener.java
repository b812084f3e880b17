package com.lenovo.webkit.implementation.android;

/**
 * Callbacks relayed from AWebViewClient. Every one except onPageStarted receives the AndroidView
 * wrapper, not the platform WebView.
 */
public interface AWebViewClientListener {

	/**
	 * 截获从网页调用的，无客户端响应的breed method
	 * 
	 * @param leWebView
	 * @param url
	 * @return
	 */
	boolean onInterceptUrlLoading(AndroidView leWebView, String url);

	/**
	 * 资源加载流程监听
	 * 
	 * @param leWebView
	 * @param url
	 */
	void onLoadResource(AndroidView leWebView, String url);

	void onPageFinish(AndroidView leWebView, String url);

	void onPageStarted(String url);

	/**
	 * 页面错误监听
	 * 
	 * @param leWebView
	 * @param errorCode
	 * @param description
	 * @param failingUrl
	 */
	void onReceivedError(AndroidView leWebView, int errorCode, String description,
			String failingUrl);

	/**
	 * Only the last registered listener's return value takes effect.
	 */
	boolean shouldOverrideUrlLoading(AndroidView leWebView, String url);

}
