/*
 * Adapts the web view's string callback to an IHook, passing the received value unchanged to the
 * hook given to saveWebArchive.
 */
package com.lenovo.webkit.implementation.multiview;

import android.webkit.ValueCallback;

import com.lenovo.webkit.basic.IHook;

class SaveWebArchiveCallback implements ValueCallback<String>
{
    final FeatureControlImpl featureControl;
    final IHook callback;

    SaveWebArchiveCallback(FeatureControlImpl fc, IHook cb)
    {
        featureControl = fc;
        callback = cb;
    }

    @Override
    public void onReceiveValue(String value)
    {
        callback.done(value);
    }

}
