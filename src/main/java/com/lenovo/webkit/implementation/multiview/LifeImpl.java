/*
 * Lifecycle calls for a multi-view web view. Save and restore of state go through the current view
 * only, while background and foreground switches pause or resume the web view of every history
 * item that still has one.
 */
package com.lenovo.webkit.implementation.multiview;

import android.os.Bundle;
import android.webkit.WebBackForwardList;

import com.lenovo.webkit.basic.ILifeControl;
import com.lenovo.webkit.utils.WVLog;

class LifeImpl implements ILifeControl
{
    final MDWebView webView;
    LifeImpl(MDWebView w)
    {
        webView = w;
    }

    public int myToken()
    {
        // The token is unique per instance and is assigned in the MDWebView constructor.
        return this.webView.mToken;
    }

    public void release()
    {
        WVLog.d(4, "ADWebView-" + webView.mToken + " release");
        webView.mMultiViewPool.release();
    }

    @Override
    public WebBackForwardList restoreState(Bundle arg0)
    {
        return webView.mMultiViewPool.getCurView().getWebView().restoreState(arg0);
    }

    @Override
    public WebBackForwardList saveState(Bundle arg0)
    {
        return webView.mMultiViewPool.getCurView().getWebView().saveState(arg0);
    }

    @Override
    public void switchBackground()
    {
        // Pausing walks all history items, not only the current one, so hidden views are paused
        // too.
        PauseHook pause = new PauseHook(this);
        webView.mMultiViewPool.foreachItemInHistory(pause);
    }

    @Override
    public void switchForeground()
    {
        ResumeHook resume = new ResumeHook(this);
        webView.mMultiViewPool.foreachItemInHistory(resume);
    }
}
