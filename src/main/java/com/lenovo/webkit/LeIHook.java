/*
 * Generic wrapper that forwards done() to an IHook and does nothing when built with null.
 */
package com.lenovo.webkit;

import com.lenovo.webkit.basic.IHook;

public class LeIHook<T> {

    IHook<T> mHook;

    public LeIHook(IHook<T> hook) {
        mHook = hook;
    }

    public void done(T t) {
        if (null != mHook) {
            mHook.done(t);
        }
    }
}
