/*
 * Holds a cache mode for later use. setMode stores it and returns the hook for queuing; done
 * applies it to whichever view is current when it runs.
 */
package com.lenovo.webkit.implementation.multiview;

import com.lenovo.webkit.basic.IHook;

class SetCacheModeHook implements IHook
{
    final FeatureControlImpl featureControl;
    private int mMode;

    SetCacheModeHook(FeatureControlImpl featureControlImpl)
    {
        featureControl = featureControlImpl;
    }

    public IHook setMode(int mode)
    {
        mMode = mode;
        return this;
    }

    public void done(Object o)
    {
        featureControl.webView.mMultiViewPool.getCurView().getWebView().getSettings().setCacheMode(
                mMode);
    }

}
