/*
 * UI facade in which attach and detach do nothing, the Android view is always the shared
 * container, and size queries read the current view's web view.
 */
package com.lenovo.webkit.implementation.multiview;

import android.content.Context;
import android.view.View;

import com.lenovo.webkit.basic.IUIComponent;

class UIComponentImpl implements IUIComponent
{
    final MDWebView webView;
    UIComponentImpl(MDWebView w)
    {
        webView = w;
    }
    @Override
    public void attach()
    {
    }

    @Override
    public void detach()
    {
    }

    @Override
    public View getAndroidView(Context context)
    {
        // The context argument is ignored; the container built in the MDWebView constructor is
        // returned.
        return webView.mContainer;
    }

    @Override
    public int getContentHeight()
    {
        // Yields 0 when the pool itself is null; the same rule holds for getScale.
        return webView.mMultiViewPool == null ? 0 : webView.mMultiViewPool.getCurView().getWebView().getContentHeight();
    }


    @Override
    public View getRealView()
    {
        return  webView.mMultiViewPool.getCurView().getWebView();
    }

    @Override
    public float getScale()
    {
        return webView.mMultiViewPool == null ? 0 : webView.mMultiViewPool.getCurView().getWebView().getScale();
    }

}
