/*
 * Holds a reference to the service protocol activity and adds no behaviour of its own, so every
 * callback keeps the default WebViewClient handling.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.webkit.WebViewClient;

/**
 * WebViewClient for the service protocol page.
 */
final class ServiceProtocolWebViewClient extends WebViewClient {

    final ServiceProtocolActivity activity;

    ServiceProtocolWebViewClient(final ServiceProtocolActivity activity) {
        this.activity = activity;
    }

}
