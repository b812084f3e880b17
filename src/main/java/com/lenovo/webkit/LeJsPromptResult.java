/*
 * Gives callers a single way to confirm or cancel a JavaScript prompt result, whichever webkit
 * engine supplied it.
 */
package com.lenovo.webkit;

import android.webkit.JsPromptResult;

import com.lenovo.webkit.utils.WVLog;

import java.lang.reflect.Method;

/**
 * Platform and com.melsaro.webkit results are cancelled directly, and a null or other type is
 * ignored. Platform results are confirmed directly; any other object is confirmed reflectively as
 * com.melsaro.webkit.JsPromptResult.
 */
public class LeJsPromptResult {

    Object mJsPromptResult;

    public LeJsPromptResult(Object value) {
        mJsPromptResult = value;
    }

    public void cancel() {
        // No null check is needed here, because instanceof is false for null.
        if (mJsPromptResult instanceof JsPromptResult) {
            ((JsPromptResult) mJsPromptResult).cancel();
        } else if (mJsPromptResult instanceof com.melsaro.webkit.JsResult) {
            ((com.melsaro.webkit.JsResult) mJsPromptResult).cancel();
        }
    }

    public void confirm(String value) {
        if (null == mJsPromptResult) {
            return;
        }
        if (mJsPromptResult instanceof JsPromptResult) {
            ((JsPromptResult) mJsPromptResult).confirm(value);
            return;
        }
        // The class is looked up by name on every confirm. If the held object is not that type,
        // invoke throws, and the exception is caught and logged below.
        try {
            Class<?> cls = Class
                    .forName("com.melsaro.webkit.JsPromptResult");
            Method cancelMethod = cls
                    .getDeclaredMethod("confirm", String.class);
            // This lets the call go through even when the method is not public.
            cancelMethod.setAccessible(true);
            cancelMethod.invoke(mJsPromptResult, value);

        } catch (Exception e) {
            WVLog.e("reflect js prompt exception: " + e.toString());
        } catch (Error e) {
            WVLog.e("reflect js prompt error: " + e.toString());
        }

    }
}
