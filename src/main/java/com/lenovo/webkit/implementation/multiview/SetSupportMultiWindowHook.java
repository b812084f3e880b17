/*
 * Holds a multi-window flag for later use. setSupport stores it and returns the hook for queuing;
 * done applies it to the view that is current at run time, not at queue time.
 */
package com.lenovo.webkit.implementation.multiview;

import com.lenovo.webkit.basic.IHook;

class SetSupportMultiWindowHook implements IHook
{
    final FeatureControlImpl featureControl;
    private boolean mSupport;

    SetSupportMultiWindowHook(FeatureControlImpl featureControlImpl)
    {
        featureControl = featureControlImpl;
    }

    public IHook setSupport(boolean support)
    {
        mSupport = support;
        return this;
    }

    public void done(Object o)
    {
        featureControl.webView.mMultiViewPool.getCurView().setSupportMultiWindow(
                mSupport);
    }
}
