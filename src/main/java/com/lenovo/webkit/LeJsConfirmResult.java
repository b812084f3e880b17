/*
 * Lets callers confirm or cancel a JavaScript dialog result without knowing which webkit engine
 * produced it, choosing the call by the object's runtime type.
 */
package com.lenovo.webkit;

import android.webkit.JsResult;

/**
 * Wraps either a platform JsResult or a com.melsaro.webkit JsResult; a null or any other type is
 * silently ignored.
 */
public class LeJsConfirmResult {

    /**
     * The result is held as Object so that one wrapper covers both engines' result types; its type
     * is tested on each call.
     */
    private Object mJsConfirmResult;

    public LeJsConfirmResult(Object jsConfirmResult) {
        mJsConfirmResult = jsConfirmResult;
    }

    public void cancel() {
        if (null == mJsConfirmResult) {
            return;
        }
        if (mJsConfirmResult instanceof JsResult) {
            ((JsResult) mJsConfirmResult).cancel();
        } else if (mJsConfirmResult instanceof com.melsaro.webkit.JsResult) {
            ((com.melsaro.webkit.JsResult) mJsConfirmResult).cancel();
        }
    }

    public void confirm() {
        if (null == mJsConfirmResult) {
            return;
        }
        if (mJsConfirmResult instanceof JsResult) {
            ((JsResult) mJsConfirmResult).confirm();
        } else if (mJsConfirmResult instanceof com.melsaro.webkit.JsResult) {
            ((com.melsaro.webkit.JsResult) mJsConfirmResult).confirm();
        }
    }
}
