/*
 * Platform WebView subclass that reports each touch event to its owning AWebView before the
 * WebView's own handling.
 */
package com.lenovo.webkit.implementation.android;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

class ASysWebView extends WebView {
    private AWebView mParent;

    public ASysWebView(Context context, AWebView parent) {
        super(context);
        mParent = parent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The parent sees the event first and its return value is ignored, so it cannot consume
        // the event; the WebView's own dispatch decides the result.
        mParent.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void removeJavascriptInterface(String interfaceName) {
        super.removeJavascriptInterface(interfaceName);
    }
}
