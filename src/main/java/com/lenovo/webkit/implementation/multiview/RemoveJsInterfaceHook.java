/*
 * Queued when an interface is removed with no current view; running it resyncs the full remaining
 * interface map.
 */
package com.lenovo.webkit.implementation.multiview;

import com.lenovo.webkit.basic.IHook;

class RemoveJsInterfaceHook implements IHook
{
    final NaviControlImpl naviControl;
    RemoveJsInterfaceHook(NaviControlImpl n)
    {
        naviControl = n;
    }

    public void done(Object o)
    {
        naviControl.syncJsInterfaceAll();
    }

}
