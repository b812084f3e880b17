/*
 * Package-private wrapper whose onFileSelected passes the chosen Uri straight to the wrapped
 * IHook.
 */
package com.lenovo.webkit;

import android.net.Uri;

import com.lenovo.webkit.basic.IHook;

public class LeUpdateFileValueCallback {

    private IHook<Uri> mCallback;

    LeUpdateFileValueCallback(IHook<Uri> callback) {
        mCallback = callback;
    }

    public void onFileSelected(Uri uri) {
        mCallback.done(uri);
    }

}
