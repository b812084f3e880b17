// Stand-in for the second web engine's (a renderer's) API, com.melsaro.webkit: a plain stand-in that lets the
// web-view layer run; the system WebView is the engine that runs here.
package com.melsaro.webkit;

/** The answer to a page's JS dialog. */
public class JsResult {
    private boolean mResult;

    public final void cancel() {
        mResult = false;
    }

    public final void confirm() {
        mResult = true;
    }

    public final boolean getResult() {
        return mResult;
    }
}
