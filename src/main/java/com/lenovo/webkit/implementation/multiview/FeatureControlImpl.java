/*
 * Feature calls on a multi-view web view are forwarded to the pool's current view. Setters called
 * before any view is current are wrapped in hooks and queued on the owner's delayed-action list
 * instead of being applied.
 */
package com.lenovo.webkit.implementation.multiview;

import android.graphics.Bitmap;
import android.os.Build;

import com.lenovo.webkit.basic.IFeatureControl;
import com.lenovo.webkit.basic.IHook;

class FeatureControlImpl implements IFeatureControl
{
    final MDWebView webView;
    FeatureControlImpl(MDWebView w)
    {
        webView = w;
    }

    public boolean pageDown(boolean arg0)
    {
        return webView.mMultiViewPool.getCurView().getWebView().pageDown(arg0);
    }

    public boolean pageUp(boolean arg0)
    {
        return webView.mMultiViewPool.getCurView().getWebView().pageUp(arg0);
    }

    /**
     * With no current view, the mode is captured in a SetCacheModeHook and queued; otherwise it
     * goes straight to the current view's settings.
     */
    public void setCacheMode(int mode)
    {
        if (webView.mMultiViewPool.getCurView() == null)
        {
            webView.addDelayAction(new SetCacheModeHook(this).setMode(mode));
        }
        else
        {
            webView.mMultiViewPool.getCurView().getWebView().getSettings().setCacheMode(
                    mode);
        }
    }

    /**
     * Same deferral rule as setCacheMode, but the flag is applied to the current MultiView, not to
     * its settings object.
     */
    public void setSupportMultiWindow(boolean support)
    {
        if (webView.mMultiViewPool.getCurView() == null)
        {
            webView.addDelayAction(new SetSupportMultiWindowHook(this)
                    .setSupport(support));
        }
        else
        {
            webView.mMultiViewPool.getCurView().setSupportMultiWindow(support);
        }
    }

    @Override
    public void saveWebArchive(String filename, IHook callback)
    {
        // Below API 19 the suffix is .webarchivexml, otherwise .mht; for example "page" on API 21
        // becomes "page.mht".
        String fn = Build.VERSION.SDK_INT < 19 ? (filename+".webarchivexml") :  (filename+".mht");
        MultiView activeView = webView.mMultiViewPool.getCurView();
        // The caller's hook is wrapped so that it receives the string value the save reports back.
        activeView.saveWebArchive(fn, new SaveWebArchiveCallback(this,callback));
        return;
    }

    @Override
    public Bitmap getSnapBitmap()
    {
        return null;
    }
}
