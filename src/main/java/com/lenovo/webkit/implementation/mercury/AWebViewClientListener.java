/*
 * Contract through which AWebViewClient forwards engine events to outside code, passing the
 * AndroidView from asExploreView wherever a view is given. A boolean return lets a listener claim
 * an event: true from onInterceptUrlLoading or onPromptUserToSavePassword stops the loop.
 */
package com.lenovo.webkit.implementation.mercury;

import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;

import java.util.List;

public interface AWebViewClientListener {

    public boolean shouldOverrideUrlLoading(AndroidView webView, String url);

    public WebResourceResponse shouldInterceptRequest(AndroidView webView,
            String url);

    /**
     * Returning true blocks the request. contentType is the number parsed from the Content-Type
     * request header, or -1; domain is the current page host.
     */
    public boolean shouldInterceptRequest(String url, String domain,
                                          int contentType, boolean isFromThirdParty);

    public void onLoadResource(AndroidView webView, String url);

    public void onPageFinish(AndroidView webView, String url);

    public void onPageStarted(String url);

    public void onReceivedError(AndroidView webView, int errorCode,
            String description, String failingUrl);

    public boolean onInterceptUrlLoading(AndroidView webView, String url);

    public boolean onPromptUserToSavePassword(ValueCallback<Integer> callback);

    public void doUpdateVisitedHistory(AndroidView webView,
            List<String> historyList, String url, boolean isReload);

    public boolean onEditableFocusedNodeChanged();
    public void onTraffic(String url, int nReceived, int nSent);
}
