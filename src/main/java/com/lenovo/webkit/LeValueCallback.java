/*
 * A ValueCallback subtype that redeclares onReceiveValue so callers can implement this package's
 * type.
 */
package com.lenovo.webkit;

import android.webkit.ValueCallback;

public interface LeValueCallback<T> extends ValueCallback<T> {

    @Override
    void onReceiveValue(T value);
}
