/*
 * Per-history-item step of a background switch: it pauses the item's web view and skips items
 * whose view is null.
 */
package com.lenovo.webkit.implementation.multiview;

import com.lenovo.webkit.basic.IHook;

class PauseHook implements IHook<HistoryItem>
{
    final LifeImpl lifeControl;
    PauseHook(LifeImpl l)
    {
        lifeControl = l;
    }

    public void done(HistoryItem h)
    {
        if (h.getMultiView() != null)
        {
            h.getMultiView().getWebView().onPause();
        }
    }
}
