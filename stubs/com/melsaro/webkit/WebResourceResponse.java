// Stand-in for the second web engine's (a renderer's) API, com.melsaro.webkit: a plain stand-in that lets the
// web-view layer run; the system WebView is the engine that runs here.
package com.melsaro.webkit;

import java.io.InputStream;

/** A response the browser answers a page's request with, instead of the network. */
public class WebResourceResponse {
    private final String mMimeType;
    private final String mEncoding;
    private final InputStream mData;

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        mMimeType = mimeType;
        mEncoding = encoding;
        mData = data;
    }
}
