/*
 * Per-history-item step that hands the owner's full script interface map to the item's view,
 * skipping items that have no view.
 */
package com.lenovo.webkit.implementation.multiview;

import com.lenovo.webkit.basic.IHook;

class SyncJsInterfaceHook implements IHook<HistoryItem>
{
    final NaviControlImpl naviControl;
    SyncJsInterfaceHook(NaviControlImpl n)
    {
        naviControl = n;
    }

    public void done(HistoryItem h)
    {
        MultiView mv = h.getMultiView();
        if (mv != null)
        {
            mv.syncJsInterface(naviControl.webView.mJsInterfaces);
        }
    }
}
