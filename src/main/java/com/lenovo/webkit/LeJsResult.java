package com.lenovo.webkit;

import android.webkit.JsResult;

/**
 * Wraps either a platform JsResult or a com.melsaro.webkit JsResult; a null or any other type is
 * silently ignored.
 */
public class LeJsResult {

    Object mJsResult;

    public LeJsResult(Object result) {
        mJsResult = result;
    }

    public void confirm() {
        if (mJsResult instanceof JsResult) {
            ((JsResult) mJsResult).confirm();
        } else if (mJsResult instanceof com.melsaro.webkit.JsResult) {
            ((com.melsaro.webkit.JsResult) mJsResult).confirm();
        }
    }

}
