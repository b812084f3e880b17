/*
 * A WebResourceResponse subclass whose only addition is a constructor passing MIME type, encoding
 * and body stream to the platform class.
 */
package com.lenovo.webkit;

import android.annotation.TargetApi;
import android.webkit.WebResourceResponse;

import java.io.InputStream;

@TargetApi(11)
public class LeWebResourceResponse extends WebResourceResponse {

    public LeWebResourceResponse(String mimeType, String encoding,
                                 InputStream data) {
        super(mimeType, encoding, data);

    }
}
