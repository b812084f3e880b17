/*
 * Queued when an interface is added with no current view; running it resyncs the full interface
 * map.
 */
package com.lenovo.webkit.implementation.multiview;

import com.lenovo.webkit.basic.IHook;

class AddJsInterfaceHook implements IHook
{
    final NaviControlImpl naviControl;

    AddJsInterfaceHook(NaviControlImpl n)
    {
        naviControl = n;
    }

    public void done(Object o)
    {
        naviControl.syncJsInterfaceAll();
    }

}
