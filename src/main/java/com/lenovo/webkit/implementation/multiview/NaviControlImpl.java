/*
 * Navigation facade that forwards history, loading and script calls to the owner's view pool;
 * goback, goforward and the canGo variants are expressed as a step of -1 or +1. Script interface
 * changes first update the owner's shared map. They then either resync every history view at once
 * or, with no current view yet, queue a hook that resyncs later.
 */
package com.lenovo.webkit.implementation.multiview;

import android.webkit.ValueCallback;

import com.lenovo.webkit.basic.INaviControl;
import com.lenovo.webkit.utils.URIUtil;

class NaviControlImpl implements INaviControl
{
    final MDWebView webView;

    NaviControlImpl(MDWebView mdWebView)
    {
        webView = mdWebView;
    }

    @Override
    public boolean canGo(int step)
    {
        return webView.mMultiViewPool.canGo(step);
    }

    @Override
    public boolean canGoback()
    {
        return webView.mMultiViewPool.canGo(-1);
    }

    @Override
    public boolean canGoforward()
    {
        return webView.mMultiViewPool.canGo(1);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback callback)
    {
        webView.mMultiViewPool.evaluateJavascript(script, callback);
    }

    @Override
    public int getProgress()
    {
        // Returns 0 instead of failing when no view is current yet.
        return webView.mMultiViewPool.getCurView() != null ? webView.mMultiViewPool
                .getCurView().getCurrProgress() : 0;
    }

    @Override
    public int getTouchMode()
    {
        return webView.mMultiViewPool.getTouchMode();
    }

    @Override
    public String getTitle()
    {
        // The title is null when no view is current.
        return webView.mMultiViewPool.getCurView() != null ? webView.mMultiViewPool
                .getCurView().getCurrTitle() : null;
    }

    @Override
    public String getUrl()
    {
        return webView.mMultiViewPool.getCurUrl();
    }

    @Override
    public void goback()
    {
        webView.mMultiViewPool.go(-1);
    }

    @Override
    public void goforward()
    {
        webView.mMultiViewPool.go(1);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data,
            String mimetype, String encoding, String historyUrl)
    {
        webView.mMultiViewPool.loadDataWithBaseURL(baseUrl, data, mimetype,
                encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url)
    {
        String loadurl = null;
        // javascript: URLs pass through unchanged, so script text is never re-encoded; other URLs
        // go through URIUtil.encodingStringIfContainCNChar before loading.
        if (url.startsWith("javascript:"))
        {
            loadurl = url;
        }
        else
        {
            loadurl = URIUtil.encodingStringIfContainCNChar(url);
        }
        webView.mMultiViewPool.loadUrl(loadurl, null);
    }

    @Override
    public void postUrl(String url, byte[] postData)
    {
        webView.mMultiViewPool.postUrl(url, postData);
    }

    @Override
    public void reload()
    {
        webView.mMultiViewPool.getCurView().reload();
    }

    @Override
    public void stopLoading()
    {
        webView.mMultiViewPool.getCurView().stopLoading();
    }

	@Override
	public void addJSInterface(Object arg0, String arg1) {
		// The map is updated first in both branches, so whichever sync runs later sees the new
		// entry. Adding under an existing name replaces the old object.
		webView.mJsInterfaces.put(arg1, arg0);
		if (webView.mMultiViewPool.getCurView() == null) {
			webView.addDelayAction(new AddJsInterfaceHook(this));
		}
		else {
			syncJsInterfaceAll();
		}
	}

	@Override
	public void removeJSInterface(String arg0) {
		// Removing an absent name leaves the map unchanged but still triggers a sync or a queued
		// hook.
		webView.mJsInterfaces.remove(arg0);
		if (webView.mMultiViewPool.getCurView() == null) {
			webView.addDelayAction(new RemoveJsInterfaceHook(this));
		}
		else {
			syncJsInterfaceAll();
		}
	}

	/**
	 * Pushes the whole map, not just the change, to each history item that has a view.
	 */
	final void syncJsInterfaceAll()
	{
		webView.mMultiViewPool
				.foreachItemInHistory(new SyncJsInterfaceHook(this));
	}

	@Override
	public void testLoadInterface(String url) {
		// Loads the URL as given, skipping the encoding step that loadUrl applies.
		webView.mMultiViewPool.loadUrl(url, null);
	}
}
